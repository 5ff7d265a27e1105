/*
 * Records whether the money is sent to the SB account now or later. A radio listener keeps
 * transferType up to date, and putTransferType writes that value as the string IsTransferLater
 * through GL_PaymentActivity.updateItem and returns the same code.
 */
package com.norriria.loanrepayment.goldloanoffer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.kanjikodescb.mybank.R;

public class GL_ChooseTransferType extends Fragment {
    Context context;
    RadioGroup typeRG;
    /**
     * Written to IsTransferLater as "0" or "1".
     */
    public static final int TYPE_TRANSFER_TO_SB = 0, TYPE_TRANSFER_LATER = 1, TYPE_ERROR = -1;
    int transferType;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gl_choose_transfer_type, container, false);

        typeRG = view.findViewById(R.id.typeRG);

        // This default applies until the user touches the radio group. Unknown radio ids leave the
        // value unchanged.
        transferType = TYPE_TRANSFER_TO_SB;

        typeRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.transferToSB)
                    transferType = TYPE_TRANSFER_TO_SB;
                else if(checkedId == R.id.transferLater)
                    transferType = TYPE_TRANSFER_LATER;
            }
        });

        return view;
    }

    /**
     * Returns TYPE_ERROR only if transferType holds neither code, a value the listener and
     * onCreateView never assign.
     */
    protected int putTransferType() {
        if(transferType == TYPE_TRANSFER_TO_SB) {
            GL_PaymentActivity.updateItem("IsTransferLater", String.valueOf(transferType));
            return TYPE_TRANSFER_TO_SB;
        } else if(transferType == TYPE_TRANSFER_LATER) {
            GL_PaymentActivity.updateItem("IsTransferLater", String.valueOf(transferType));
            return TYPE_TRANSFER_LATER;
        } else
            return TYPE_ERROR;
    }
}
