package com.selvimex.pdi.ocr;

/** Stand-in for the cloud OCR SDK's task: an id and a processing status. */
public class Task {
    public enum TaskStatus { Queued, InProgress, Completed, ProcessingFailed, NotEnoughCredits }

    public String Id;
    public TaskStatus Status;
    String imagePath;

    public boolean isTaskActive() {
        return Status == TaskStatus.Queued || Status == TaskStatus.InProgress;
    }
}
