/*
 * A dialog offering three actions on an existing image: replace it, delete it, or cancel. The
 * constructor only stores the context and callback, and onCreate builds the view through init.
 * Replace informs the callback, opens a single-image picker for a result and closes the dialog.
 * Delete informs the callback and closes the dialog, and cancel just closes it. The context must
 * be an Activity, because the replace path casts it to start the picker.
 */
package com.nordato.pointslife.t4.android.popupwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.InterfaceMyself.IUploadDelImage;

import com.nordato.pointslife.android.share.ui.MultiImageSelectorActivity;

public class DialogEDitImage extends Dialog {
    /**
     * Used for inflating the layout and cast to Activity in the replace handler, so a non-Activity
     * context makes that button throw ClassCastException.
     */
    private Context mContext;
    private IUploadDelImage iUploadDelImage;


    public DialogEDitImage(Context context, IUploadDelImage iUploadDelImage) {
        super(context);
        this.mContext = context;
        this.iUploadDelImage = iUploadDelImage;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run after super.onCreate so setContentView happens while the dialog is being
        // created, before it is first drawn.
        init();
    }

    private void init() {

        View view = View.inflate(mContext, R.layout.popuwindows_edit_image, null);
        setContentView(view);

        Button pop_edit_edit_iamge = (Button) view.findViewById(R.id.pop_edit_edit_iamge);
        Button pop_edit_del_iamge = (Button) view.findViewById(R.id.pop_edit_del_iamge);
        Button pop_edit_cancle = (Button) view.findViewById(R.id.pop_edit_cancle);


        pop_edit_edit_iamge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // replace() runs before the picker opens. The picked image comes back to the host
                // Activity's onActivityResult with request code REQUEST_PICK, so that code must
                // match there.
                iUploadDelImage.replace();
                Intent getImage = new Intent(mContext, MultiImageSelectorActivity.class);
                // These extras limit the picker to one image, show the camera entry and use
                // single-select mode; the keys must match what the picker reads.
                getImage.putExtra("max_select_count", 1);
                getImage.putExtra("show_camera", true);
                getImage.putExtra("is_audit", true);
                getImage.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_SINGLE);
                ((Activity) mContext).startActivityForResult(getImage, PopupWindowSelectImage.REQUEST_PICK);
                // Dismissing right after launching is fine because the picked result is delivered
                // to the Activity, not to this dialog.
                DialogEDitImage.this.dismiss();
            }
        });
        pop_edit_del_iamge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iUploadDelImage.delete();

                // The callback runs before dismissal, so it still sees the dialog open.
                DialogEDitImage.this.dismiss();
            }
        });
        pop_edit_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogEDitImage.this.dismiss();
            }
        });
    }

}
