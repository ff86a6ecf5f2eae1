/*
 * Holds only exactTime, the same key NewEditorRmdBean carries.
 */
package com.app.micaihu.bean.message;

/**
 * The older form of an editor's pick, kept by its exact time.
 */
public class EditorRecommendBean {
    private String exactTime;

    public String getExactTime() {
        return exactTime;
    }
}
