/*
 * Lists the .mp3 files directly inside AppConfig.MUSIC_PATH by name without the extension, and
 * shows an empty label when there are none. A tap passes the chosen name to
 * LiveAnchorActivity.playMusic and closes the panel, so the host must be that activity.
 */
package com.tm.live.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tm.live.AppConfig;
import com.tm.live.R;
import com.tm.live.activity.LiveAnchorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 主播的伴奏面板：列出已下载到 AppConfig.MUSIC_PATH 的伴奏（*.mp3），点一首交给主播页播放
 */
public class LiveMusicFragment extends DialogFragment {

    private View mRootView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_live_music, null);
        Dialog dialog = new Dialog(getActivity(), R.style.BottomViewTheme_Transparent);
        dialog.setContentView(mRootView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final List<String> names = new ArrayList<>();
        // listFiles returns null when the directory is missing or cannot be read, so files is
        // checked before the loop. Its order is not guaranteed.
        File[] files = new File(AppConfig.MUSIC_PATH).listFiles();
        if (files != null) {
            for (File file : files) {
                // The suffix test is case-sensitive, so a name ending in ".MP3" is skipped.
                if (file.getName().endsWith(".mp3")) {
                    // Drops the four characters of ".mp3"; for example, "song.mp3" becomes "song".
                    names.add(file.getName().substring(0, file.getName().length() - 4));
                }
            }
        }
        ((TextView) mRootView.findViewById(R.id.tv_music_empty)).setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
        ListView list = mRootView.findViewById(R.id.lv_music);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        // names is final and also backs the adapter, so position indexes the same entry that was
        // tapped.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //主播页按名字播放 MUSIC_PATH 下的 名字.mp3
                ((LiveAnchorActivity) getActivity()).playMusic(names.get(position), null);
                dismiss();
            }
        });
    }
}
