/*
 * Captures ArrayList<String> as a Gson TypeToken so the permission array parses into a typed list.
 */
package com.calrevia.activity;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class PermissionListType extends TypeToken<ArrayList<String>> {
    final LoadCallback outer;

    PermissionListType(LoadCallback callback) {
        outer = callback;
    }
}
