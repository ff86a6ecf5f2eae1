package com.app.micaihu.bean.news;

/**
 * What a share sends; the detail beans extend it.
 */
public class ShareBean {
}
