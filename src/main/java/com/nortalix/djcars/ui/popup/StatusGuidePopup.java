/*
 * Full-screen guide overlay whose artwork depends on whether a WeChat account is bound. When bound
 * it shows one tip image and hides the bind button. Otherwise it shows the bind tip image and
 * forwards taps on the bind button to the listener given to the constructor. The known_iv button
 * closes the overlay; the listener is never called on that path.
 */
package com.nortalix.djcars.ui.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.popup2.DimPopupWindow;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.DeviceUtils;

public class StatusGuidePopup extends DimPopupWindow{
    public StatusGuidePopup(Context context, boolean isBoundWeChat, final View.OnClickListener listener) {
        super(context);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        final View contentView = LayoutInflater.from(context).inflate(R.layout.popup_circie_guide,null);
        setContentView(contentView);
        // Clipping is off so the window may extend under the status bar, which is why the share
        // icon's top margin adds the status bar height: a 60px status bar on a screen where 20dp
        // is 60px gives a 120px margin.
        setClippingEnabled(false);
        ImageView tipsIv = (ImageView) contentView.findViewById(R.id.tip_iv);
        ImageView bindWeChatIv = (ImageView) contentView.findViewById(R.id.bind_we_chat_iv);
        ImageView shareIv = (ImageView) contentView.findViewById(R.id.share_iv);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shareIv.getLayoutParams();
        params.topMargin = DeviceUtils.getStatusBarHeight(context) + DensityUtils.dpToPx(context, 20);
        if(isBoundWeChat){
            tipsIv.setImageResource(R.drawable.circle_tips);
            bindWeChatIv.setVisibility(View.GONE);
        }else{
            tipsIv.setImageResource(R.drawable.circle_tips_bind_we_chat);
            bindWeChatIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup stays open after this tap; when listener is null the bind button
                    // does nothing.
                    if(listener != null){
                        listener.onClick(v);
                    }
                }
            });
        }
        contentView.findViewById(R.id.known_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
