// Stands in for the Hyphenate EaseUI chat screen: the conversation's messages in a list, with a
// text field and a send button below, built in code.
package com.hyphenate.helpdesk.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;

public class ChatFragment extends Fragment {

    protected ListView listView;
    protected EditText inputText;
    private ArrayAdapter<Message> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This screen holds only the message list, a text field and a send button, unlike EaseUI's
        // chat screen, which inflates its own layout whose input menu also offers voice, emoji and
        // pictures.
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout inputRow = new LinearLayout(getActivity());
        inputText = new EditText(getActivity());
        inputRow.addView(inputText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button sendButton = new Button(getActivity());
        sendButton.setText("发送");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText(inputText.getText().toString().trim());
            }
        });
        inputRow.addView(sendButton);
        root.addView(inputRow);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void sendText(String text) {
        if (text.isEmpty()) {
            return;
        }
        String to = getArguments() == null ? null : getArguments().getString(IntentBuilder.EXTRA_SERVICE_IM_NUMBER);
        ChatClient.getInstance().getChat().sendMessage(Message.createTxtSendMessage(text, to), new Callback() {
            @Override
            public void onSuccess() {
                inputText.setText("");
                refresh();
            }

            @Override
            public void onError(int code, String error) {
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /** Shows every message the signed-in user has sent to customer service, oldest first. */
    protected void refresh() {
        adapter.clear();
        adapter.addAll(ChatClient.getInstance().getChat().getMessages());
        listView.setSelection(adapter.getCount() - 1);
    }

    public void onBackPressed() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
