package com.app.micaihu.net.params;

import java.util.HashMap;

/**
 * A request's form parameters.
 */
public class RequestParams extends HashMap<String, String> {
}
