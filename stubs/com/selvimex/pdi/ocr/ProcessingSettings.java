package com.selvimex.pdi.ocr;

/** Stand-in for the cloud OCR SDK's processing settings: output format and language of a request. */
public class ProcessingSettings {
    public enum OutputFormat { txt }

    private OutputFormat outputFormat;
    private String language;

    public void setOutputFormat(OutputFormat outputFormat) {
        this.outputFormat = outputFormat;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public OutputFormat getOutputFormat() {
        return outputFormat;
    }

    public String getLanguage() {
        return language;
    }
}
