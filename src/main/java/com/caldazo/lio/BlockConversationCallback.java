package com.caldazo.lio;

import com.caldazo.lio.models.ConversationsContract;

/**
 * Runs when the block request completes. It deletes the local conversation row only when no error
 * (e is null) is passed; otherwise the row stays flagged blocked.
 */
class BlockConversationCallback extends com.parse.g<Object> {

    final BlockConversationListener parent;

    BlockConversationCallback(BlockConversationListener parent) {
        this.parent = parent;
    }

    @Override
    public void a(Object response, com.parse.bg e) {
        if (e == null) {
            String selection = "_id=?";
            String[] selectionArgs = {"" + parent.activity.conversationId};
            parent.activity.getContentResolver().delete(ConversationsContract.CONTENT_URI, selection, selectionArgs);
        }
    }
}
