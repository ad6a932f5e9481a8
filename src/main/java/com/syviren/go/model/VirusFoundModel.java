package com.syviren.go.model;

import java.io.File;
import java.io.Serializable;

/**
 * One file marked by ScanningActivity, with the name it was given. It travels to
 * VirusFoundActivity in the intent's bundle, so it is Serializable.
 */
public class VirusFoundModel implements Serializable {

    private String name;

    private File file;

    public VirusFoundModel(String name, File file) {
        this.name = name;
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public File getFile() {
        return file;
    }
}
