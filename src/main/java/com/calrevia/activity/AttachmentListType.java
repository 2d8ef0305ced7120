/*
 * Captures ArrayList<AttachmentListBen> as a Gson TypeToken so the rows array parses into typed
 * attachment beans.
 */
package com.calrevia.activity;

import com.google.gson.reflect.TypeToken;
import com.calrevia.bean.AttachmentListBen;

import java.util.ArrayList;

class AttachmentListType extends TypeToken<ArrayList<AttachmentListBen>> {
    final LoadCallback outer;

    AttachmentListType(LoadCallback callback) {
        outer = callback;
    }
}
