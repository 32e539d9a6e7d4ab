#!/usr/bin/env bash
# Maven's generate-sources step for this Android app (run by exec-maven-plugin):
# unpacks the AARs' classes onto the class path, compiles R and the resource apk
# with Debian's aapt, and makes the certificate the school backend stand-in serves.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$T/aars" "$T/generated-sources/r" "$T/aapt/ids/values"

split() { tr ':' '\n' < "$1" | grep -v '^$' || true; }
runtime=$(split "$T/aar-runtime.txt")
testonly=$(comm -13 <(echo "$runtime" | sort) <(split "$T/aar-test.txt" | sort))

unpack() { # aar classes-dir
    local dir="$T/aars/$(basename "$1" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
        # aapt1 does not know these AAPT2-era forms
        find "$dir/res" -path '*/values*' -name '*.xml' 2>/dev/null | xargs -r sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g'
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
    rm -f "$2/module-info.class" "$2/META-INF/MANIFEST.MF"
    echo "$dir"
}
res_args=() packages=()
for aar in $runtime; do
    dir=$(unpack "$aar" "$T/classes" | tail -1)
    if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
for aar in $testonly; do unpack "$aar" "$T/test-classes" > /dev/null; done

# every id used anywhere, declared once so that aapt1 accepts @id/ before its @+id/
{
    echo '<?xml version="1.0" encoding="utf-8"?><resources>'
    grep -rhoE '@\+?id/[A-Za-z0-9_]+' src/main/res "$T"/aars/*/res 2>/dev/null | sed -E 's#@\+?id/##' | sort -u |
        sed 's#.*#<item type="id" name="&"/>#'
    echo '</resources>'
} > "$T/aapt/ids/values/ids.xml"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -S "$T/aapt/ids" \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$extra" \
    -F "$T/resources.ap_"

# the school backend stand-in's certificate, for all the app's host names
C="$T/certs"
if [ ! -f "$C/truststore.p12" ]; then
    mkdir -p "$C"
    san=$(awk '!/^#/ && NF > 1 {for (i = 2; i <= NF; i++) printf "dns:%s,", $i}' stubs/backend/hosts)
    keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=school.example \
        -ext "SAN=${san}ip:127.0.0.1" -storetype PKCS12 -keystore "$C/backend.p12" -storepass changeit -noprompt
    keytool -exportcert -alias backend -keystore "$C/backend.p12" -storepass changeit -file "$C/backend.cer"
    keytool -importcert -alias backend -file "$C/backend.cer" -storetype PKCS12 \
        -keystore "$C/truststore.p12" -storepass changeit -noprompt
fi
