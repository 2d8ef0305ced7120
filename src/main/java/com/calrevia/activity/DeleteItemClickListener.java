/*
 * Sends a delete request for the swiped attachment and shows a wait dialog until DeleteCallback
 * finishes.
 */
package com.calrevia.activity;

import com.calrevia.app.NoopCallbacks;
import com.calrevia.bean.AttachmentListBen;
import com.calrevia.libbase.base.UserSession;
import com.calrevia.libbase.network.ApiClient;
import com.calrevia.library.swipemenu.SwipeMenu;
import com.calrevia.library.swipemenu.SwipeMenuListView;

class DeleteItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {
    final AttachmentActivity activity;

    DeleteItemClickListener(AttachmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
        NoopCallbacks.onStop("AttachmentActivity", "删除");
        // Only index 0 exists, the delete item from MenuCreator; any other index does nothing.
        switch (index) {
            case 0:
                activity.showWaitDialog(R.string.qm_tishi_13);
                // position indexes attachments, the list the adapter shows; the row's id, the
                // study id and the current user are sent to the server.
                ApiClient.API.deleteAttachment(activity.requestType,
                        ((AttachmentListBen) activity.attachments.get(position)).getId(), activity.studyUid,
                        UserSession.USER.getUser(), new DeleteCallback(this, position));
                break;
        }
    }
}
