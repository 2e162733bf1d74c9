/*
 * Carries the reported comment, idea id, report type and adapter from the report dialog to a
 * background report request. Each chosen reason starts its own ReportCommentTask.
 */
package com.cyvavo.lozlife.ideas;

import android.os.AsyncTask;

import dialog.ReportDialog;

import model.CommentItem;

class ReportChoiceListener implements ReportDialog.ReportListener {
    final int ideasId;
    final CommentItem comment;
    final int reportType;
    final IdeasCommentDetailActivity.CommentAdapter adapter;

    ReportChoiceListener(IdeasCommentDetailActivity.CommentAdapter adapter, int ideasId, CommentItem comment, int reportType) {
        this.adapter = adapter;
        this.ideasId = ideasId;
        this.comment = comment;
        this.reportType = reportType;
    }
    @Override
    public void onReportSelected(String reason) {
        // The task reads ideasId, comment, reportType and adapter back from this listener.
        ReportCommentTask reportCommentTask = new ReportCommentTask(this, reason);
        reportCommentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
    }
}
