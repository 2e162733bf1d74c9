/*
 * Handles the save button: it reads the chosen sex and watermark from their radio groups into
 * fields, then either asks for confirmation or refuses a sex change. Sex may be edited only while
 * the stored sex is Other or when the choice is unchanged; otherwise a top warning toast is
 * anchored to topView. SaveConfirmListener later reads these fields and the edit views through
 * this object, so they must be set before the dialog is answered.
 */
package com.cyvavo.lozlife.me;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.SexEnum;

import dialog.DialogType;
import dialog.TopToast;
import dialog.TypedMessageDialog;

class SaveClickListener implements View.OnClickListener {
    final MeEditActivity activity;

    final RadioGroup sexGroup;

    final RadioGroup waterMarkGroup;

    final View topView;

    final EditText nicknameEdit, signEdit, realNameEdit, addressEdit;

    final Button areaButton;

    /**
     * Recomputed on every click before the dialog appears. SaveConfirmListener sends its ordinal
     * as the sex value.
     */
    SexEnum sex = SexEnum.Other;

    int waterMark = 0;

    SaveClickListener(final MeEditActivity activity, final RadioGroup sexGroup,
                      final RadioGroup waterMarkGroup,
                      final View topView,
                      final EditText nicknameEdit,
                      final EditText signEdit,
                      final EditText realNameEdit,
                      final Button areaButton,
                      final EditText addressEdit) {

        this.activity = activity;
        this.sexGroup = sexGroup;
        this.waterMarkGroup = waterMarkGroup;
        this.topView = topView;
        this.nicknameEdit = nicknameEdit;
        this.signEdit = signEdit;
        this.realNameEdit = realNameEdit;
        this.areaButton = areaButton;
        this.addressEdit = addressEdit;
    }

    @Override
    public void onClick(View view) {
        final int checkedRadioButtonId = sexGroup.getCheckedRadioButtonId();

        // Any id other than the men and woman buttons maps to Other, including -1 when nothing is
        // checked.
        switch (checkedRadioButtonId) {
            case R.id.me_sex_men:
                sex = SexEnum.Man;
                break;

            case R.id.me_sex_woman:
                sex = SexEnum.Woman;
                break;

            default:
                sex = SexEnum.Other;
                break;
        }

        {
            // Only me_water_mark_person gives 1; any other id, including no selection, gives 0.
            int markId = waterMarkGroup.getCheckedRadioButtonId();
            if (markId == R.id.me_water_mark_person)
                waterMark = 1;
            else
                waterMark = 0;
        }

        if (DataManager.Ins().getUserInfo().getSex() == SexEnum.Other
                || DataManager.Ins().getUserInfo().getSex() == sex) {
            TypedMessageDialog d = new TypedMessageDialog(activity)
                    .setTitleText(activity.getString(R.string.want_to_save))
                    .setMessageText("")
                    .setListener(new SaveConfirmListener(SaveClickListener.this));
            d.show();
        } else {
            new TopToast(activity, DialogType.Top_Warn).setMessageText(activity.getString(R.string.can_not_change_sex)).show(topView);
        }
    }
}
