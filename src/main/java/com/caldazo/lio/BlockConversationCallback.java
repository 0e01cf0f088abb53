/*
 * Completion callback for the block_conversation cloud call: only when no error comes back does it
 * delete the local conversation row whose _id equals the activity's conversationId; on failure the
 * row stays.
 */
package com.caldazo.lio;

import com.caldazo.lio.models.ConversationsContract;

class BlockConversationCallback extends com.parse.FunctionCallback<Object> {

    final BlockConversationListener parent;

    BlockConversationCallback(BlockConversationListener parent) {
        this.parent = parent;
    }

    @Override
    public void done(Object response, com.parse.ParseException e) {
        if (e == null) {
            String selection = "_id=?";
            String[] selectionArgs = {"" + parent.activity.conversationId};
            parent.activity.getContentResolver().delete(ConversationsContract.CONTENT_URI, selection, selectionArgs);
        }
    }
}
