/*
 * Lists cards grouped by provider and lets the user spend points on one. The groups are fetched
 * when the activity is created and again on pull-to-refresh, then parsed into Card objects, each
 * holding CardOption entries, and shown through CardGroupAdapter. Tapping an option checks
 * availability and the point balance from the stored user info, then opens a confirmation dialog.
 * Confirming sends a purchase request; a successful reply shows the returned code and serial and
 * writes them to a file log. The canCharge flag, shared by the tap handler and the dialog, lets
 * only one confirmation be open at a time.
 */
package com.drarovik;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evrira.etity.Card;
import com.evrira.etity.CardOption;
import com.evrira.storage.AppLog;
import com.evrira.storage.AppUtils;
import com.evrira.storage.FileLogger;
import com.evrira.storage.JsonUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovik.adapter.CardGroupAdapter;
import com.drarovik.view.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopFragment extends ListEmptyFragment implements CardGroupAdapter.OnChildClickListener, PullToRefreshListView.OnRefreshListener
{
    /**
     * False while a charge dialog is showing; the dialog's dismiss listener sets it back to true.
     */
    private boolean canCharge;
    private ProgressBar progressBar;
    private PullToRefreshListView cardListView;
    /**
     * Handed to the adapter; the group callback appends to this list in place, and onRefresh
     * clears it.
     */
    private ArrayList<Card> cardGroups;
    private CardGroupAdapter cardGroupAdapter;

    public static ShopFragment newInstance()
    {
        return new ShopFragment();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_evrira_shop, null);

        progressBar = (ProgressBar) view.findViewById(R.id.shop_loading);
        progressBar.setVisibility(View.VISIBLE);

        cardListView = (PullToRefreshListView) view.findViewById(R.id.shop_listview);
        cardListView.setOnRefreshListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // canCharge starts true so that the first qualifying tap can open a dialog.
        canCharge = true;
        cardGroups = new ArrayList<Card>();
        cardGroupAdapter = new CardGroupAdapter(getActivity(), cardGroups);

        // set listener
        cardGroupAdapter.setListener(this);
        cardListView.setAdapter(cardGroupAdapter);

        // request server
        apiClient.getCardGroups(groupSuccessListener, groupErrorListener);
    }

    @Override
    public void onChildClick(int groupPosition, int childPosition)
    {
        Card group = cardGroups.get(groupPosition);
        CardOption card = group.getGroups().get(childPosition);
        // The balance is read at tap time from the user info JSON kept by offerStore, with 0 as
        // the fallback for point.
        int point = JsonUtils.getInt(JsonUtils.toJsonObject(offerStore.getUserInfo()), "point", 0);

        // The click event is sent before any check, tagged with whether the balance covers the
        // option's price.
        if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof EvriraHomeActivty)
            ((EvriraHomeActivty) getActivity()).sendEvent("OfferWall", "Click_Item_Shop",
                    cardGroups.get(groupPosition).getName() + " " + card.getName() + " - " + (point >= card.getPointConvert() ? "ENOUGH COIN" : "NOT ENOUGH COIN"));

        // An unavailable option does nothing beyond the event above.
        if (card.isAvailable() == false)
            return;

        // Example: with 50 points, a 100-point option shows the toast; with 150 points the dialog
        // opens, unless one is already open.
        if (point < card.getPointConvert())
        {
            // not enough point to charge
            Toast.makeText(getActivity(), getString(R.string.msg_not_enought_coin), Toast.LENGTH_SHORT).show();
        }
        else
        {
            // show dialog charge card
            if (canCharge)
                showChargeDialog(groupPosition, childPosition);
        }
    }

    @Override
    public void onRefresh(PullToRefreshListView listview)
    {
        // cardGroups is cleared before the request, and the adapter is notified of the clear right
        // away.
        hideEmptyMessage();

        cardGroups.clear();
        cardGroupAdapter.notifyDataSetChanged();
        apiClient.getCardGroups(groupSuccessListener, groupErrorListener);
    }

    /**
     * Shows the purchased code in a dialog that touching outside does not close, then appends the
     * same text and a separator through FileLogger. jsonObject is the data object of a successful
     * purchase reply.
     */
    private void showGiftCodeDialog(JSONObject jsonObject)
    {
        final Dialog dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_evrira_notification);
        dialog.setCanceledOnTouchOutside(false);

        TextView txtTitle = (TextView) dialog.findViewById(R.id.dialog_notification_txtTitle);
        txtTitle.setText(JsonUtils.getString(jsonObject, "name", ""));

        TextView txtMessage = (TextView) dialog.findViewById(R.id.dialog_notification_txtMessage);
        // The template is filled with the description, code, serial and the formatted expire_date
        // (0 as fallback); this same string goes to the log file.
        String message = String.format("%s\nMã: %s\nSerial: %s\nKhả dụng đến: %s\nThông tin được lưu ở thư mục Market/GiftCode/OfferWall_Shop.txt", JsonUtils.getString(jsonObject, "description", ""),
                JsonUtils.getString(jsonObject, "code", ""), JsonUtils.getString(jsonObject, "serial", ""),
                AppUtils.formatDate(JsonUtils.getInt(jsonObject, "expire_date", 0)));

        txtMessage.setText(message);

        Button btnOk = (Button) dialog.findViewById(R.id.dialog_notification_btnOk);
        btnOk.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        dialog.show();
        FileLogger.write(message + "\n\t*****************");
    }

    /**
     * Confirmation dialog for one option. canCharge is cleared on opening and restored on any
     * dismiss, whether by Cancel, OK or touching outside, so a second tap meanwhile opens nothing.
     */
    private void showChargeDialog(final int groupPosition, final int childPosition)
    {
        canCharge = false;
        final Dialog dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_evrira_charger_card);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface arg0)
            {
                canCharge = true;

            }
        });

        Button btnCancel = (Button) dialog.findViewById(R.id.dialog_charge_btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        Button btnOk = (Button) dialog.findViewById(R.id.dialog_charge_btnOk);
        btnOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The option and balance are read again at confirm time rather than when the
                // dialog opened, and the click event is sent a second time.
                CardOption card = cardGroups.get(groupPosition).getGroups().get(childPosition);
                int point = JsonUtils.getInt(JsonUtils.toJsonObject(offerStore.getUserInfo()), "point", 0);

                if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof EvriraHomeActivty)
                    ((EvriraHomeActivty) getActivity()).sendEvent("OfferWall", "Click_Item_Shop",
                            cardGroups.get(groupPosition).getName() + " " + card.getName() + " - " + (point >= card.getPointConvert() ? "ENOUGH COIN" : "NOT ENOUGH COIN"));

                // The purchase uses the option id and its card's id, and the dialog closes at once
                // without waiting for the reply.
                apiClient.purchaseCard(card.getId(), cardGroups.get(groupPosition).getId(), cardSuccessListener, cardErrorListener);

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Parses each card and its groups array into CardOption entries and appends them to
     * cardGroups. Code 3 or an empty result shows the no-card text; other failures show the
     * server-error text.
     */
    private Response.Listener<JSONObject> groupSuccessListener = new Response.Listener<JSONObject>()
    {
        @Override
        public void onResponse(JSONObject response)
        {
            AppLog.info("Request get card groups success");
            AppLog.debug(response.toString());

            // Replies that arrive after the host is gone or finishing are ignored.
            if (getActivity() == null || getActivity().isFinishing())
                return;

            progressBar.setVisibility(View.GONE);
            cardListView.onRefreshComplete();

            boolean status = JsonUtils.getBoolean(response, "status", false);
            int code = JsonUtils.getInt(response, "code", 0);

            if (status && code == 0)
            {
                // success
                JSONArray data = JsonUtils.getJSONArray(response, "data");
                int dataLength = data.length();
                for (int i = 0; i < dataLength; i++)
                {
                    JSONObject cardObject = JsonUtils.getJSONObject(data, i);

                    Card card = new Card();

                    card.setId(JsonUtils.getInt(cardObject, "id", 0));
                    card.setName(JsonUtils.getString(cardObject, "name", ""));
                    card.setLogo(JsonUtils.getString(cardObject, "logo", ""));

                    ArrayList<CardOption> groups = new ArrayList<CardOption>();
                    JSONArray groupArray = JsonUtils.getJSONArray(cardObject, "groups");

                    int groupLength = groupArray.length();
                    // A card whose groups array is empty keeps an empty option list.
                    if (groupLength > 0)
                    {
                        for (int j = 0; j < groupLength; j++)
                        {
                            JSONObject groupObject = JsonUtils.getJSONObject(groupArray, j);

                            CardOption group = new CardOption();

                            group.setId(JsonUtils.getInt(groupObject, "id", 0));
                            group.setStatus(JsonUtils.getInt(groupObject, "status", 0));
                            group.setPointConvert(JsonUtils.getInt(groupObject, "point_convert", 0));
                            group.setName(JsonUtils.getString(groupObject, "name", ""));
                            group.setDescription(JsonUtils.getString(groupObject, "description", ""));
                            group.setAlert(JsonUtils.getInt(groupObject, "alert", 0));
                            group.setAvailable(JsonUtils.getBoolean(groupObject, "available", false));
                            // Options take the parent card's logo from cardObject, not a logo of
                            // their own.
                            group.setLogo(JsonUtils.getString(cardObject, "logo", ""));

                            groups.add(group);
                        }
                    }

                    card.setGroups(groups);

                    cardGroups.add(card);
                }

                if (cardGroups.isEmpty() == false)
                {
                    cardGroupAdapter.notifyDataSetChanged();
                }
                else
                {
                    showEmptyMessage(cardListView, getString(R.string.msg_no_card));
                }
            }
            else if (status == false && code == 3)
            {
                showEmptyMessage(cardListView, getString(R.string.msg_no_card));
            }
            else
            {
                showEmptyMessage(cardListView, getString(R.string.msg_server_error));
            }
        }
    };
    /**
     * On error the spinner is hidden and the error text is shown. The refresh indicator is
     * completed.
     */
    private Response.ErrorListener groupErrorListener = new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(VolleyError error)
        {
            AppLog.info("Request get card groups error");
            error.printStackTrace();

            if (getActivity() == null || getActivity().isFinishing())
                return;

            progressBar.setVisibility(View.GONE);
            cardListView.onRefreshComplete();
            showEmptyMessage(cardListView, getString(R.string.msg_server_error));
        }
    };

    /**
     * Purchase outcome: success opens the gift code dialog. Code 5 starts a new login on an
     * EvriraHomeActivty host. Other failures toast the server message, with the server-error text
     * as fallback.
     */
    private Response.Listener<JSONObject> cardSuccessListener = new Response.Listener<JSONObject>()
    {
        @Override
        public void onResponse(JSONObject response)
        {
            // the response carries the card code and serial, so it is not logged
            AppLog.info("Request get card success");

            if (getActivity() == null || getActivity().isFinishing())
                return;

            boolean status = JsonUtils.getBoolean(response, "status", false);
            int code = JsonUtils.getInt(response, "code", 0);

            if (status && code == 0)
            {
                // success
                showGiftCodeDialog(JsonUtils.getJSONObject(response, "data"));
            }
            else if (status == false && code == 5)
            {
                // relogin
                if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof EvriraHomeActivty)
                    ((EvriraHomeActivty) getActivity()).startLoginOnce();
                // The reloading text goes over the card list even though the failed request was a
                // purchase.
                showEmptyMessage(cardListView, "Reloading..");
            }
            else
            {
                // show the server message
                Toast.makeText(getActivity(), JsonUtils.getString(response, "message", getString(R.string.msg_server_error)), Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Purchase network errors are only logged; no message reaches the user, and the confirmation
     * dialog was already dismissed.
     */
    private Response.ErrorListener cardErrorListener = new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(VolleyError error)
        {
            AppLog.info("Request get card error");
            error.printStackTrace();
        }
    };
}
