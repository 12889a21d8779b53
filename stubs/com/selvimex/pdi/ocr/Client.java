package com.selvimex.pdi.ocr;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the cloud OCR service client. No recognition service can be reached here: an image
 * that exists becomes a completed task whose text result is empty, a missing image a failed task.
 */
public class Client {
    public String applicationId;
    public String password;
    private final Map<String, Task> tasks = new HashMap<>();

    public String activateNewInstallation(String deviceId) {
        return UUID.nameUUIDFromBytes(deviceId == null ? new byte[0] : deviceId.getBytes()).toString();
    }

    public Task processImage(String filePath, ProcessingSettings settings) {
        Task task = new Task();
        task.Id = UUID.randomUUID().toString();
        task.imagePath = filePath;
        task.Status = filePath != null && new File(filePath).isFile() ? Task.TaskStatus.Completed : Task.TaskStatus.ProcessingFailed;
        tasks.put(task.Id, task);
        return task;
    }

    public Task getTaskStatus(String taskId) {
        return tasks.get(taskId);
    }

    public void downloadResult(Task task, OutputStream outputStream) throws IOException {
        outputStream.flush();
    }
}
