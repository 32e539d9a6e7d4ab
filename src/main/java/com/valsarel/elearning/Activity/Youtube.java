package com.valsarel.elearning.Activity;

/**
 * The YouTube player the chapter and other category lists open. Its "videoUrl" is a link, an id
 * or "error", which ActivityPlayVideo already handles.
 */
public class Youtube extends ActivityPlayVideo {
}
