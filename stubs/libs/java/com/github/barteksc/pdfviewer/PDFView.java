// Stand-in for the AndroidPdfViewer library (not served by any registry reachable here).
// Not a renderer: load() reads the file, checks that it starts with "%PDF" and shows the file's
// name, or "Not a PDF file". No pages are drawn.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class PDFView extends FrameLayout {

    private static final String NOT_A_PDF = "Not a PDF file";

    private final TextView textView;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PDFView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    private void show(final String text) {
        // The app calls load() from background threads too: the text is always set on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            textView.setText(text);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    textView.setText(text);
                }
            });
        }
    }

    private static boolean startsWithPdfHeader(File file) {
        byte[] header = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < header.length) {
                int n = in.read(header, read, header.length - read);
                if (n < 0) {
                    return false;
                }
                read += n;
            }
        } catch (IOException e) {
            return false;
        }
        return "%PDF".equals(new String(header, StandardCharsets.US_ASCII));
    }

    public class Configurator {

        private final File file;

        private Configurator(File file) {
            this.file = file;
        }

        public void load() {
            if (file != null && file.isFile() && startsWithPdfHeader(file)) {
                show(file.getName());
            } else {
                show(NOT_A_PDF);
            }
        }
    }
}
