/*
 * Shows the logged-in user's messages in a list and fetches them from ApiManager.getInbox one page
 * at a time as the list scrolls down to its footer. loadMessages is the only place a fetch starts.
 * The loading and hasMore flags, which it shares with the two inbox listeners, keep a single
 * request in flight and stop fetching after a short page. nextStart holds the server offset; the
 * page listener moves it forward and delete moves it back. A tap marks a message read or opens its
 * link, and a long press deletes it after a confirmation. Neither action changes the list or the
 * unread count until the server answers with status true.
 */
package app.hunter.com;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.hunter.com.adapter.InboxAdapter;
import app.hunter.com.commons.ConfirmDialogs;
import app.hunter.com.commons.HttpErrorHandler;
import app.hunter.com.commons.JsonUtil;
import app.hunter.com.model.MessageItem;
import app.hunter.com.network.ApiManager;

import com.volley.Response;
import com.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The logged-in user's messages (opened from the inbox notice of the home dashboard), fetched a
 * page at a time while the list scrolls to its end. Opening an unread message marks it read on the
 * server, lowers AppVnApplication.unreadMessageCount and tells the dashboard ("user_inbox_unread");
 * a message with a link opens the link. A long press offers to delete the message.
 */
public class InboxActivity extends BaseBackActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener, View.OnClickListener {
    private static final String TAG = "InboxActivity";
    /**
     * Sent as the count of every getInbox call, and also the test for the end of the list: a page
     * with fewer rows than this means the server has no more.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Identifies the delete confirmation, so that onPositiveButtonClicked acts only for that
     * dialog.
     */
    private static final int DELETE_REQUEST_CODE = 3101;

    private ListView listView;
    private ProgressBar progressBar;
    private TextView noticeView;
    private TextView retryButton;
    private View footerView;
    private ProgressBar footerProgress;

    private ApiManager apiClient;
    private InboxAdapter adapter;
    /**
     * The same list instance the adapter is built with; the page listener appends to it, delete
     * removes from it, and both then call updateMessages.
     */
    private List<MessageItem> messages = new ArrayList<MessageItem>();
    /** Offset of the next page: the rows the server sent so far, including the skipped iOS ones. */
    private int nextStart = 0;
    /**
     * True from the moment a request is sent until either listener answers; it keeps the repeated
     * onScroll calls from sending a second request for the same offset.
     */
    private boolean loading;
    /**
     * Cleared after a short page and never set true again, so neither scrolling nor the retry
     * button fetches past the end.
     */
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox);

        // Runs before the login check so that showNotice has views to fill even when no request is
        // made.
        initViews();

        // The inbox belongs to an account: without a login token there is nothing to ask for.
        if (!AppVnApplication.hasLoggedInToken()) {
            showNotice(getString(R.string.must_login), false);
            return;
        }
        loadMessages();
    }

    @Override
    protected void initData() {
        actionBarTitle = getString(R.string.inbox_title);
    }

    @Override
    protected void initServices() {
        // The one client used for the getInbox, readInbox and deleteInbox calls.
        apiClient = ApiManager.getInstance().init(this, "apiKey");
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.inbox_list);
        progressBar = (ProgressBar) findViewById(R.id.inbox_progress);
        noticeView = (TextView) findViewById(R.id.inbox_notice);
        retryButton = (TextView) findViewById(R.id.inbox_retry);

        // Inflated against listView with attachToRoot false, so it gets the list's layout params
        // but is added only by addFooterView.
        footerView = getLayoutInflater().inflate(R.layout.load_more_footer, listView, false);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.load_more_progressBar);
        // Added as not selectable, so it does not behave like a message row; its position is still
        // filtered out in the click handlers.
        listView.addFooterView(footerView, null, false);

        adapter = new InboxAdapter(this, R.layout.inbox_item, messages);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnScrollListener(this);
        retryButton.setOnClickListener(this);
    }

    private void loadMessages() {
        // A duplicate call while a page is loading, or any call after the last page, does nothing.
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        // The first page uses the full-screen progress bar and hides any earlier notice and retry
        // button; later pages show only the footer spinner.
        if (messages.isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
            noticeView.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
        } else {
            footerProgress.setVisibility(View.VISIBLE);
        }
        // Both listeners are fields, so every page is handled by the same two instances.
        apiClient.getInbox(nextStart, PAGE_SIZE, inboxSuccessListener, inboxErrorListener, "getInbox");
    }

    private void showNotice(String notice, boolean retry) {
        progressBar.setVisibility(View.GONE);
        noticeView.setText(notice);
        noticeView.setVisibility(View.VISIBLE);
        retryButton.setVisibility(retry ? View.VISIBLE : View.GONE);
    }

    private Response.Listener<JSONObject> inboxSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, String extra) {
            // Cleared before the isFinishing check so the flag is right even if the screen is
            // closing.
            loading = false;
            if (isFinishing()) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            footerProgress.setVisibility(View.GONE);
            List<MessageItem> page = JsonUtil.parseInbox(response);
            // A null page means parseInbox rejected the answer; with rows already shown, the list
            // stays as it is and hasMore stays true.
            if (page == null) {
                // The server said no (parseInbox has shown its message); a later page just stops.
                if (messages.isEmpty()) {
                    showNotice(getString(R.string.inbox_load_error), true);
                }
                return;
            }
            // parseInbox leaves out the iOS messages, so the next offset counts the rows sent.
            int sent = page.size();
            JSONObject data = response.optJSONObject("data");
            JSONArray rows = data != null ? data.optJSONArray("messages") : null;
            if (rows != null) {
                sent = rows.length();
            }
            nextStart += sent;
            // Example: a last page of 12 rows sets hasMore to false, and after that onScroll no
            // longer fetches.
            hasMore = sent >= PAGE_SIZE;
            messages.addAll(page);
            adapter.updateMessages(messages);
            // Empty after the first page means the user has no messages; the notice has no retry
            // button.
            if (messages.isEmpty()) {
                showNotice(getString(R.string.inbox_empty), false);
            }
        }
    };

    private Response.ErrorListener inboxErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error, String extra) {
            loading = false;
            // Runs before the isFinishing check, so an unauthorized answer is handled even when
            // the screen is closing.
            HttpErrorHandler.handleUnauthorized(error);
            if (isFinishing()) {
                return;
            }
            Log.e(TAG, "getInbox failed: " + error.getMessage());
            footerProgress.setVisibility(View.GONE);
            // A failed later page leaves the list as it is and hides only the footer spinner;
            // hasMore is unchanged, so the next scroll to the end tries the same offset again.
            if (messages.isEmpty()) {
                showNotice(getString(R.string.connect_error), true);
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position past the adapter's rows is the footer.
        if (position >= adapter.getCount()) {
            return;
        }
        MessageItem message = adapter.getMessage(position);
        if (message == null) {
            return;
        }
        // Any status other than "read", including null, counts as unread.
        if (!"read".equals(message.getStatus())) {
            markRead(message);
        }
        // The link opens straight away, without waiting for the read request to finish.
        if (!TextUtils.isEmpty(message.getLink())) {
            openLink(message.getLink());
        }
    }

    /** Tells the server; the row turns read and the unread count drops once it agrees. */
    private void markRead(final MessageItem message) {
        apiClient.readInbox(message.getMessage_id(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, String extra) {
                if (response == null || !response.optBoolean("status")) {
                    Log.w(TAG, "readInbox refused: " + response);
                    return;
                }
                // Two quick taps send two requests; the second answer finds the message already
                // read and does not lower the count twice.
                if ("read".equals(message.getStatus())) {
                    return;
                }
                message.setStatus("read");
                adapter.notifyDataSetChanged();
                lowerUnreadCount();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error, String extra) {
                HttpErrorHandler.handleUnauthorized(error);
                Log.e(TAG, "readInbox failed: " + error.getMessage());
            }
        }, "readInbox");
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer row does not consume the long press.
        if (position >= adapter.getCount()) {
            return false;
        }
        final MessageItem message = adapter.getMessage(position);
        // The message title goes into the confirmation text. The button labels are upper-cased
        // with Locale.US so that case rules of the device locale do not change them.
        ConfirmDialogs.showConfirmWithReturnValue(this, getSupportFragmentManager(),
                getString(R.string.inbox_delete_confirm, message.getTitle()),
                getString(R.string.delete).toUpperCase(Locale.US), getString(R.string.cancel).toUpperCase(Locale.US),
                DELETE_REQUEST_CODE, "", new ISimpleDialogListener() {
                    @Override
                    public void onPositiveButtonClicked(int requestCode, Object extra) {
                        if (requestCode == DELETE_REQUEST_CODE) {
                            delete(message);
                        }
                    }

                    @Override
                    public void onNeutralButtonClicked(int requestCode, Object extra) {
                    }

                    @Override
                    public void onNegativeButtonClicked(int requestCode, Object extra) {
                    }
                });
        // Consuming the long press keeps onItemClick from also firing for the same touch.
        return true;
    }

    /** Tells the server; the row goes once it agrees, and an unread one lowers the count. */
    private void delete(final MessageItem message) {
        apiClient.deleteInbox(message.getMessage_id(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, String extra) {
                if (response == null || !response.optBoolean("status")) {
                    Log.w(TAG, "deleteInbox refused: " + response);
                    return;
                }
                // If the message is already gone, for example after two confirmed deletes of one
                // row, the later answer changes nothing.
                if (!messages.remove(message)) {
                    return;
                }
                adapter.updateMessages(messages);
                // The server list is now one row shorter before the offset. Example: with 40 rows
                // loaded, one delete makes the next page start at 39, so no row is skipped.
                nextStart--;
                if (messages.isEmpty()) {
                    showNotice(getString(R.string.inbox_empty), false);
                }
                // Only an unread message lowers the count, because reading a message has already
                // lowered it.
                if (!"read".equals(message.getStatus())) {
                    lowerUnreadCount();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error, String extra) {
                HttpErrorHandler.handleUnauthorized(error);
                Log.e(TAG, "deleteInbox failed: " + error.getMessage());
            }
        }, "deleteInbox");
    }

    /** One unread message less, for the dashboard's notice. */
    private void lowerUnreadCount() {
        // The count never goes below zero.
        if (AppVnApplication.unreadMessageCount > 0) {
            AppVnApplication.unreadMessageCount--;
        }
        Intent unread = new Intent("user_inbox_unread");
        // Restricting the broadcast to this package means only this app's receivers get it.
        unread.setPackage(getPackageName());
        sendBroadcast(unread);
    }

    private void openLink(String link) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no activity for " + link);
            AppVnApplication.showToast(R.string.inbox_no_app_for_link, AppVnApplication.ToastType.WARNING);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The footer is the last row: reaching it asks for the next page.
        if (!messages.isEmpty() && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadMessages();
        }
    }

    @Override
    public void onClick(View v) {
        // The retry button is shown only with the notice over an empty list.
        if (v.getId() == R.id.inbox_retry) {
            loadMessages();
        }
    }
}
