/*
 * Holds static state shared across the app: a file list that stays null until some caller assigns
 * it, a day-first timestamp formatter, and the external storage root as a File.
 */
package com.syviren.go.utils;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

public class ConstantsVar {

    public static List<File> fileList;

    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat simpleDateFormat=new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

    public static File getParentPathFile(){
        return new File(Environment.getExternalStorageDirectory().toString());
    }
}
