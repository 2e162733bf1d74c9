/*
 * Sends a report on a comment with the reason picked in the report dialog, then shows the outcome
 * in a SweetAlertDialog. All request fields except the reason come from the ReportChoiceListener
 * that started the task. The adapter is used only to reach the activity.
 */
package com.cyvavo.lozlife.ideas;

import android.os.AsyncTask;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.protocol.ReportTopic;

class ReportCommentTask extends AsyncTask<Integer, Integer, ReportTopic> {
    final ReportChoiceListener listener;
    final String reason;

    ReportCommentTask(ReportChoiceListener listener, String reason) {
        this.listener = listener;
        this.reason = reason;
    }
    @Override
    protected ReportTopic doInBackground(Integer... params) {
        return ProtocolManager.Ins().reportTopic(
                DataManager.Ins().getUserInfo().getUserId(),
                DataManager.Ins().getUserInfo().getUserToken(),
                listener.ideasId,
                listener.comment.getCommentId(),
                listener.reportType,
                reason);
    }
    @Override
    protected void onPostExecute(ReportTopic reportTopic) {
        super.onPostExecute(reportTopic);

        // No dialog is shown once the activity reports that it is not added.
        if (!listener.adapter.getActivity().isAdded()) {
            return;
        }

        if (!reportTopic.isResult()) {
            // Both branches open the dialog as the normal type with an empty title. They then
            // switch it to the error or success type with a message, so only the type and the text
            // differ.
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(listener.adapter.getActivity(), SweetAlertDialog.NORMAL_TYPE);
            sweetAlertDialog.setTitleText("");
            // Touching outside does not close the dialog; it stays until dismissed through its own
            // controls.
            sweetAlertDialog.setCanceledOnTouchOutside(false);
            sweetAlertDialog.show();
            sweetAlertDialog.setTitleText(null).setContentText(reportTopic.getMsg()).changeAlertType(SweetAlertDialog.ERROR_TYPE);
        } else {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(listener.adapter.getActivity(), SweetAlertDialog.NORMAL_TYPE);
            sweetAlertDialog.setTitleText("");
            sweetAlertDialog.setCanceledOnTouchOutside(false);
            sweetAlertDialog.show();
            sweetAlertDialog.setTitleText(null).setContentText(listener.adapter.getActivity().getString(R.string.report_send_ok)).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        }
    }
}
