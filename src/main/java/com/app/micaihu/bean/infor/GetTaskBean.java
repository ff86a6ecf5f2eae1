/*
 * Looks a task up by name with a linear scan. Task is private, so callers only ever see one
 * boolean per name.
 */
package com.app.micaihu.bean.infor;

import android.text.TextUtils;

import java.util.List;

/**
 * The reader's daily tasks after reading an article, and whether the reader is in an army.
 */
public class GetTaskBean {
    private boolean isArmy;
    private List<Task> tasks;

    private static class Task {
        private String name;
        private boolean isGetTask;
    }

    public boolean isArmy() {
        return isArmy;
    }

    /** Whether the task of that name could be claimed; false for a task not listed. */
    public boolean getIsGetTask(String taskName) {
        if (tasks != null) {
            for (Task task : tasks) {
                // TextUtils.equals treats two nulls as equal, so a null name matches a task
                // without a name; if names repeat, the first match wins.
                if (TextUtils.equals(task.name, taskName)) {
                    return task.isGetTask;
                }
            }
        }
        return false;
    }
}
