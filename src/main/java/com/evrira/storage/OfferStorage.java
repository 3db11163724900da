/*
 * Persists login values and three JSON lists through SharedPrefs: the offer list, the pending
 * offer list and the pending report list. Each list is stored as one JSON array string. The
 * getters parse that string into OfferApp, OfferMode and ModeQuestion objects, or into
 * PendingReport objects. Every change reads the whole list, edits that copy and writes the whole
 * array back through the matching save method. Offers are matched by id and modes by mode id or by
 * name. Saving pending offers drops any offer whose package is not installed, so every pending
 * update also prunes that list.
 */
package com.evrira.storage;

import android.content.Context;
import android.util.Log;

import com.evrira.etity.ModeQuestion;
import com.evrira.etity.OfferApp;
import com.evrira.etity.OfferMode;
import com.evrira.etity.PendingReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferStorage {

    private static final String KEY_ACCESS_TOKEN = "AccessToken";
    private static final String KEY_USER_ID = "UserId";
    private static final String KEY_LOGIN_TYPE = "LoginType";
    private static final String KEY_SOCIAL_TOKEN = "SocialToken";
    private static final String KEY_USER_INFO = "UserInfo";
    private static final String KEY_IS_SPECIAL_PHONE = "IsSpecialPhone";
    private static final String KEY_IS_STUPID_PHONE = "IsStupidPhone";
    /**
     * The three list keys each hold a JSON array string, and an absent key reads as "[]", which
     * gives an empty list.
     */
    private static final String KEY_LIST_OFFER = "ListOffer";
    private static final String KEY_LIST_PENDING = "ListPending";
    private static final String KEY_LIST_PENDING_REPORT = "ListPendingReport";

    /**
     * One editor, created in the constructor, is reused by every setter and save method, and each
     * put is followed at once by commit.
     */
    private SharedPrefs.PrefsEditor editor;
    private SharedPrefs prefs;
    /**
     * Used only by savePendingOffers, which passes it to AppUtils to check whether a package is
     * installed.
     */
    private Context context;

    public OfferStorage(Context context) {

        prefs = new SharedPrefs(context);
        editor = prefs.getEditor();
        this.context = context;
    }

    public void setAccessToken(String accessToken) {
        editor.putString(KEY_ACCESS_TOKEN, accessToken).commit();
    }

    public String getAccessToken() {
        return prefs.getString(KEY_ACCESS_TOKEN, "");
    }

    public void setUserId(int userId) {
        editor.putInt(KEY_USER_ID, userId).commit();
    }

    public int getUserId() {
        return prefs.getInt(KEY_USER_ID, 0);
    }

    public void setLoginType(int loginType) {
        editor.putInt(KEY_LOGIN_TYPE, loginType).commit();
    }

    /**
     * With no stored value, the login type reads as 3 rather than 0.
     */
    public int getLoginType() {
        return prefs.getInt(KEY_LOGIN_TYPE, 3);
    }

    public void setSocialToken(String socialToken) {
        editor.putString(KEY_SOCIAL_TOKEN, socialToken).commit();
    }

    public String getSocialToken() {
        return prefs.getString(KEY_SOCIAL_TOKEN, "");
    }

    public void setUserInfo(String userInfo) {
        editor.putString(KEY_USER_INFO, userInfo).commit();
    }

    public String getUserInfo() {
        // Defaults to "{}", so a caller that parses the result as a JSON object gets an empty
        // object instead of an empty string.
        return  prefs.getString(KEY_USER_INFO, "{}");
    }

    public boolean isSpecialPhone() {
        return prefs.getBoolean(KEY_IS_SPECIAL_PHONE, false);
    }

    public void setSpecialPhone(boolean isSpecialPhone) {
        editor.putBoolean(KEY_IS_SPECIAL_PHONE, isSpecialPhone).commit();
    }

    public boolean isStupidPhone() {
        return prefs.getBoolean(KEY_IS_STUPID_PHONE, false);
    }

    public void setStupidPhone(boolean isStupidPhone) {
        editor.putBoolean(KEY_IS_STUPID_PHONE, isStupidPhone).commit();
    }

    /**
     * All keys in this class share this one prefs store, so clearing it drops the offer and
     * pending lists along with the tokens and user data.
     */
    public void clear(){
        editor.clear().commit();
    }

    /**
     * Rebuilds the offer list from its stored JSON. Each missing field takes the default given
     * here: 0 for numbers, "" for text and -1 for current_question. Mode state is not read here,
     * and saveOffers does not write it, so state survives only in the pending offer list.
     */
    public ArrayList<OfferApp> getOffers() {

        ArrayList<OfferApp> offers = new ArrayList<>();
        String listOfferStringLatest = prefs.getString(KEY_LIST_OFFER, "[]");

        // A missing entry reads as "[]", so the loop below never runs and an empty list is
        // returned.
        JSONArray offersArray = JsonUtils.parseArray(listOfferStringLatest);

        int size = offersArray.length();

        if (size > 0) {
            for (int i = 0; i < size; i++) {
                JSONObject obj = JsonUtils.getObject(offersArray, i);
                OfferApp offer = new OfferApp();
                offer.setId(JsonUtils.getInt(obj, "id", 0));
                offer.setAppName(JsonUtils.getString(obj, "app_name", ""));
                offer.setAppIcon(JsonUtils.getString(obj, "app_icon", ""));
                offer.setUrlApp(JsonUtils.getString(obj, "url_app", ""));
                offer.setBonusPoint(JsonUtils.getInt(obj, "bonus_point", 0));
                offer.setPackageName(JsonUtils.getString(obj, "package_name", ""));
                offer.setDescription(JsonUtils.getString(obj, "description", ""));
                offer.setCampaignDescription(JsonUtils.getString(obj, "campaign_description", ""));
                offer.setIsPartner(JsonUtils.getBoolean(obj, "is_partner", false));
                offer.setPartner(JsonUtils.getString(obj, "partner", ""));
                offer.setPartnerClickUrl(JsonUtils.getString(obj, "partner_click_url", ""));
                offer.setPartnerTrackingUrl(JsonUtils.getString(obj, "partner_tracking_url", ""));
                offer.setPartnerBonusUrl(JsonUtils.getString(obj, "partner_bonus_url", ""));

                ArrayList<OfferMode> listMode = new ArrayList<>();
                // modes.length() is called directly, so each stored offer needs a "modes" array;
                // saveOffers always writes one, even when it is empty.
                JSONArray modes = JsonUtils.getArray(obj, "modes");
                int modeSize = modes.length();

                for (int j = 0; j < modeSize; j++) {
                    JSONObject objMode = JsonUtils.getObject(modes, j);
                    OfferMode mode = new OfferMode();
                    mode.setId(JsonUtils.getInt(objMode, "id", 0));
                    mode.setModeId(JsonUtils.getInt(objMode, "mode_id", 0));
                    mode.setCampaignId(JsonUtils.getInt(objMode, "campaign_id", 0));
                    mode.setName(JsonUtils.getString(objMode, "name", ""));
                    mode.setConditionValue(JsonUtils.getInt(objMode, "condition_value", 0));
                    mode.setExeTime(JsonUtils.getInt(objMode, "exe_time", 0));
                    mode.setCurrentAnswer(JsonUtils.getInt(objMode, "current_answer", 0));
                    mode.setCurrentQuestion(JsonUtils.getInt(objMode, "current_question", -1));

                    List<ModeQuestion> listQuestions = new ArrayList<>();
                    JSONArray questions = JsonUtils.getArray(objMode, "data");

                    // modes without a question array are skipped
                    if(null != questions){
                        int sQuestions = questions.length();
                        if (size > 0) {
                            for (int k = 0; k < sQuestions; k++){
                                JSONObject objQuestion = JsonUtils.getObject(questions, k);
                                ModeQuestion question = new ModeQuestion();
                                // Question ids are kept as strings, and a missing id reads as "0".
                                question.setId(JsonUtils.getString(objQuestion, "id", "0"));
                                question.setQuestion(JsonUtils.getString(objQuestion, "question", ""));
                                question.setState(JsonUtils.getBoolean(objQuestion, "state", false));

                                listQuestions.add(question);
                            }
                        }
                        // A mode with an empty data array is still kept, with an empty question
                        // list, and modes keep their stored order.
                        mode.setQuestions(listQuestions);
                        listMode.add(mode);
                    }
                }
                offer.setModes(listMode);
                offers.add(offer);
            }
        }

        return offers;
    }

    /**
     * Writes the list as a JSON array with the same keys that getOffers reads, with each mode's
     * questions under "data". The stored list is replaced as a whole, so passing an empty list
     * stores "[]".
     */
    public void saveOffers(ArrayList<OfferApp> offers) {
        JSONArray dataList = new JSONArray();

        try {
            int size = offers.size();
            for (int i = 0; i < size; i++) {
                JSONObject obj = new JSONObject();
                OfferApp offer = offers.get(i);
                obj.put("id", offer.getId());
                obj.put("app_name", offer.getAppName());
                obj.put("app_icon", offer.getAppIcon());
                obj.put("url_app", offer.getUrlApp());
                obj.put("bonus_point", offer.getBonusPoint());
                obj.put("package_name", offer.getPackageName());
                obj.put("description", offer.getDescription());
                obj.put("campaign_description", offer.getCampaignDescription());
                obj.put("is_partner", offer.isPartner());
                obj.put("partner", offer.getPartner());
                obj.put("partner_click_url", offer.getPartnerClickUrl());
                obj.put("partner_tracking_url", offer.getPartnerTrackingUrl());
                obj.put("partner_bonus_url", offer.getPartnerBonusUrl());

                List<OfferMode> modes = offer.getModes();
                JSONArray modesArray = new JSONArray();

                int sMode = modes.size();
                if(sMode > 0){
                    for (int j = 0; j < sMode; j++){
                        OfferMode mode = modes.get(j);
                        JSONObject objMode = new JSONObject();
                        objMode.put("id", mode.getId());
                        objMode.put("mode_id", mode.getModeId());
                        objMode.put("campaign_id", mode.getCampaignId());
                        objMode.put("name", mode.getName());
                        objMode.put("condition_value", mode.getConditionValue());
                        objMode.put("exe_time", mode.getExeTime());
                        objMode.put("current_answer", mode.getCurrentAnswer());
                        objMode.put("current_question", mode.getCurrentQuestion());

                        List<ModeQuestion> questions = mode.getQuestions();
                        JSONArray questionsArray = new JSONArray();
                        int sQuestions = questions.size();

                        if(sQuestions > 0){
                            for(int k = 0; k < sQuestions; k++){
                                ModeQuestion question = questions.get(k);
                                JSONObject objQuestions = new JSONObject();

                                objQuestions.put("id", question.getId());
                                objQuestions.put("question", question.getQuestion());
                                objQuestions.put("state", question.getState());

                                questionsArray.put(objQuestions);
                            }
                        }
                        // The questions array is written even when it is empty, so every mode
                        // saved here has "data" and passes the check in getOffers.
                        objMode.put("data", questionsArray);
                        modesArray.put(objMode);
                    }
                }
                obj.put("modes", modesArray);
                dataList.put(obj);
            }
        } catch (JSONException e) {
            // A JSONException ends the loop early; offers already put into dataList are still
            // stored below, and the rest are not.
            e.printStackTrace();
        }

        editor.putString(KEY_LIST_OFFER, dataList.toString()).commit();
    }

    /**
     * Appends the offer unless an offer with the same id is already stored; in that case the
     * stored entry is kept unchanged, not replaced. The list is saved either way.
     */
    public void addOffer(OfferApp offer){

        ArrayList<OfferApp> offers = getOffers();

        int size = offers.size();
        if(size > 0){
            boolean ok = true;
            for(int i = 0; i < size; i++){
                if(offers.get(i).getId() == offer.getId()){
                    ok = false;
                    break;
                }
            }

            // A new offer goes to the end, so the stored order is the order of insertion.
            if(ok) offers.add(offer);

        }else{
            offers.add(offer);
        }
        saveOffers(offers);
    }

    /**
     * Removes only the first stored offer whose id matches. When nothing is stored, nothing is
     * written.
     */
    public void removeOffer(OfferApp offer){

        ArrayList<OfferApp> offers = getOffers();

        int size = offers.size();
        if(size > 0){

            for(int i = 0; i < size; i++){
                if(offers.get(i).getId() == offer.getId()){
                    offers.remove(i);
                    break;
                }
            }

            saveOffers(offers);
        }
    }

    /**
     * Within the first offer that has the target id, removes the first mode with the same mode id
     * and leaves other offers and modes alone. The list is saved even when nothing matches.
     */
    public void removeMode(OfferApp offerTar, OfferMode modeTar) {
        ArrayList<OfferApp> offers = getOffers();

        int size = offers.size();
        if (size > 0){
            for (int i = 0; i < size; i++){
                OfferApp offer = offers.get(i);

                if(offer.getId() == offerTar.getId()){
                    List<OfferMode> listMode = offer.getModes();

                    int sMode = listMode.size();
                    if(sMode > 0){
                        for (int j = 0; j < sMode; j++){
                            OfferMode mode = listMode.get(j);

                            if(mode.getModeId() == modeTar.getModeId()){
                                offers.get(i).getModes().remove(j);
                                break;
                            }
                        }
                    }
                    // Stops after the first offer with the target id, whether or not a mode
                    // matched inside it.
                    break;
                }
            }

            saveOffers(offers);
        }
    }

    /**
     * Copies only exeTime from modeTar onto the stored mode with the same mode id; the other
     * fields of modeTar are ignored.
     */
    public void updateMode(OfferApp offerTar, OfferMode modeTar){
        ArrayList<OfferApp> offers = getOffers();

        int size = offers.size();
        if (size > 0){
            for (int i = 0; i < size; i++){
                OfferApp offer = offers.get(i);

                if(offer.getId() == offerTar.getId()){
                    List<OfferMode> listMode = offer.getModes();

                    int sMode = listMode.size();
                    if(sMode > 0){
                        for (int j = 0; j < sMode; j++){
                            OfferMode mode = listMode.get(j);

                            if(mode.getModeId() == modeTar.getModeId()){
                                listMode.get(j).setExeTime(modeTar.getExeTime());
                                break;
                            }
                        }
                    }
                    break;
                }
            }

            saveOffers(offers);
        }
    }


    /*
    * Pending report
    * */
    public ArrayList<PendingReport> getPendingReports() {

        // Each report keeps only campaign_id and name, and an entry missing either one reads as 0
        // or "".
        ArrayList<PendingReport> pendings = new ArrayList<>();
        String listOfferStringLatest = prefs.getString(KEY_LIST_PENDING_REPORT, "[]");

        JSONArray offersArray = JsonUtils.parseArray(listOfferStringLatest);

        int size = offersArray.length();

        if (size > 0) {
            for (int i = 0; i < size; i++) {
                JSONObject obj = JsonUtils.getObject(offersArray, i);

                PendingReport pending = new PendingReport();
                pending.setCampaignId(JsonUtils.getInt(obj, "campaign_id", 0));
                pending.setName(JsonUtils.getString(obj, "name", ""));

                pendings.add(pending);
            }
        }

        return pendings;
    }

    /**
     * Replaces the stored report array as a whole. Unlike pending offers, no entry is filtered
     * out.
     */
    public void savePendingReports(ArrayList<PendingReport> pendings) {

        JSONArray dataList = new JSONArray();

        try {
            int size = pendings.size();
            for (int i = 0; i < size; i++) {
                JSONObject obj = new JSONObject();

                PendingReport pending = pendings.get(i);

                obj.put("campaign_id", pending.getCampaignId());
                obj.put("name", pending.getName());

                dataList.put(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        editor.putString(KEY_LIST_PENDING_REPORT, dataList.toString()).commit();
    }

    /**
     * A report counts as a duplicate only when both campaign id and name match. For example, (5,
     * "install") and (5, "open") are both kept, but adding (5, "install") a second time is
     * skipped. The list is saved in either case.
     */
    public void addPendingReport(PendingReport report){

        ArrayList<PendingReport> pendings = getPendingReports();

        int size = pendings.size();
        if(size > 0){
            boolean ok = true;
            for(int i = 0; i < size; i++){
                if(pendings.get(i).getCampaignId() == report.getCampaignId() && pendings.get(i).getName().equals(report.getName())){
                    ok = false;
                    break;
                }
            }

            if(ok) pendings.add(report);

        }else{
            pendings.add(report);
        }
        savePendingReports(pendings);
    }

    /**
     * Uses the same campaign id and name match as addPendingReport and removes only the first hit.
     */
    public void removePendingReport(PendingReport report){

        ArrayList<PendingReport> pendings = getPendingReports();

        int size = pendings.size();
        if(size > 0){
            for(int i = 0; i < size; i++){
                if(pendings.get(i).getCampaignId() == report.getCampaignId() && pendings.get(i).getName().equals(report.getName())){
                    pendings.remove(i);
                    break;
                }
            }
            savePendingReports(pendings);
        }
    }


    /*
    * Pending offer
    * */

    public ArrayList<OfferApp> getPendingOffers() {

        // Parses the pending list in the same way as getOffers, but it keeps every mode and also
        // reads each mode's state.
        ArrayList<OfferApp> pendings = new ArrayList<>();
        String listOfferStringLatest = prefs.getString(KEY_LIST_PENDING, "[]");

        JSONArray offersArray = JsonUtils.parseArray(listOfferStringLatest);

        int size = offersArray.length();

        if (size > 0) {
            for (int i = 0; i < size; i++) {
                JSONObject obj = JsonUtils.getObject(offersArray, i);
                OfferApp offer = new OfferApp();
                offer.setId(JsonUtils.getInt(obj, "id", 0));
                offer.setAppName(JsonUtils.getString(obj, "app_name", ""));
                offer.setAppIcon(JsonUtils.getString(obj, "app_icon", ""));
                offer.setUrlApp(JsonUtils.getString(obj, "url_app", ""));
                offer.setBonusPoint(JsonUtils.getInt(obj, "bonus_point", 0));
                offer.setPackageName(JsonUtils.getString(obj, "package_name", ""));
                offer.setDescription(JsonUtils.getString(obj, "description", ""));
                offer.setCampaignDescription(JsonUtils.getString(obj, "campaign_description", ""));
                offer.setIsPartner(JsonUtils.getBoolean(obj, "is_partner", false));
                offer.setPartner(JsonUtils.getString(obj, "partner", ""));
                offer.setPartnerClickUrl(JsonUtils.getString(obj, "partner_click_url", ""));
                offer.setPartnerTrackingUrl(JsonUtils.getString(obj, "partner_tracking_url", ""));
                offer.setPartnerBonusUrl(JsonUtils.getString(obj, "partner_bonus_url", ""));

                ArrayList<OfferMode> listMode = new ArrayList<>();
                JSONArray modes = JsonUtils.getArray(obj, "modes");
                int sModes = modes.length();

                for (int j = 0; j < sModes; j++) {
                    JSONObject objMode = JsonUtils.getObject(modes, j);
                    OfferMode mode = new OfferMode();
                    mode.setId(JsonUtils.getInt(objMode, "id", 0));
                    mode.setModeId(JsonUtils.getInt(objMode, "mode_id", 0));
                    mode.setCampaignId(JsonUtils.getInt(objMode, "campaign_id", 0));
                    mode.setName(JsonUtils.getString(objMode, "name", ""));
                    mode.setConditionValue(JsonUtils.getInt(objMode, "condition_value", 0));
                    mode.setExeTime(JsonUtils.getInt(objMode, "exe_time", 0));
                    // A mode's state reads as false until markModeDone or markReportDone sets it
                    // to true and saves it.
                    mode.setState(JsonUtils.getBoolean(objMode, "state", false));
                    mode.setCurrentAnswer(JsonUtils.getInt(objMode, "current_answer", 0));
                    mode.setCurrentQuestion(JsonUtils.getInt(objMode, "current_question", -1));

                    List<ModeQuestion> listQuestions = new ArrayList<>();
                    JSONArray questions = JsonUtils.getArray(objMode, "data");
                    int sQuestions = questions.length();

                    if (size > 0) {
                        for (int k = 0; k < sQuestions; k++) {
                            JSONObject objQuestion = JsonUtils.getObject(questions, k);
                            ModeQuestion question = new ModeQuestion();
                            question.setId(JsonUtils.getString(objQuestion, "id", "0"));
                            question.setQuestion(JsonUtils.getString(objQuestion, "question", ""));
                            question.setState(JsonUtils.getBoolean(objQuestion, "state", false));

                            listQuestions.add(question);
                        }
                    }

                    mode.setQuestions(listQuestions);
                    listMode.add(mode);
                }
                offer.setModes(listMode);
                pendings.add(offer);
            }
        }
        return pendings;
    }

    /**
     * Serialises the list in the same way as saveOffers, adding each mode's state, then keeps only
     * offers whose package is installed. The stored list can therefore shrink on any call, and
     * each pending method below removes offers for apps that are gone as a side effect.
     */
    public void savePendingOffers(ArrayList<OfferApp> pendings) {

        JSONArray dataList = new JSONArray();

        try {
            int size = pendings.size();
            for (int i = 0; i < size; i++) {
                JSONObject obj = new JSONObject();
                OfferApp pending = pendings.get(i);

                obj.put("id", pending.getId());
                obj.put("app_name", pending.getAppName());
                obj.put("app_icon", pending.getAppIcon());
                obj.put("url_app", pending.getUrlApp());
                obj.put("bonus_point", pending.getBonusPoint());
                obj.put("package_name", pending.getPackageName());
                obj.put("description", pending.getDescription());
                obj.put("campaign_description", pending.getCampaignDescription());
                obj.put("is_partner", pending.isPartner());
                obj.put("partner", pending.getPartner());
                obj.put("partner_click_url", pending.getPartnerClickUrl());
                obj.put("partner_tracking_url", pending.getPartnerTrackingUrl());
                obj.put("partner_bonus_url", pending.getPartnerBonusUrl());

                List<OfferMode> listMode = pending.getModes();
                JSONArray modes = new JSONArray();
                int sModes = listMode.size();

                if (sModes > 0) {
                    for (int j = 0; j < sModes; j++) {
                        OfferMode mode = listMode.get(j);
                        JSONObject objMode = new JSONObject();
                        objMode.put("id", mode.getId());
                        objMode.put("mode_id", mode.getModeId());
                        objMode.put("campaign_id", mode.getCampaignId());
                        objMode.put("name", mode.getName());
                        objMode.put("condition_value", mode.getConditionValue());
                        objMode.put("exe_time", mode.getExeTime());
                        objMode.put("state", mode.getState());
                        objMode.put("current_answer", mode.getCurrentAnswer());
                        objMode.put("current_question", mode.getCurrentQuestion());

                        List<ModeQuestion> questions = mode.getQuestions();
                        JSONArray questionsArray = new JSONArray();
                        int sQuestions = questions.size();

                        if(sQuestions > 0){
                            for(int k = 0; k < sQuestions; k++){
                                ModeQuestion question = questions.get(k);
                                JSONObject objQuestions = new JSONObject();

                                objQuestions.put("id", question.getId());
                                objQuestions.put("question", question.getQuestion());
                                objQuestions.put("state", question.getState());

                                questionsArray.put(objQuestions);
                            }
                        }

                        objMode.put("data", questionsArray);
                        modes.put(objMode);
                    }
                }

                obj.put("modes", modes);

                // only offers whose app is still installed are kept
                if(AppUtils.isAppInstalled(context, pending.getPackageName())){
                    dataList.put(obj);
               }
            }
        } catch (JSONException e) {
            // On a JSONException, only the offers already added to dataList are stored.
            Log.w("", e.getMessage());
        }

        editor.putString(KEY_LIST_PENDING, dataList.toString()).commit();
    }

    /**
     * Skips an offer whose id is already stored. Because savePendingOffers filters by
     * installation, adding an offer whose app is not installed leaves nothing stored for it.
     */
    public void addPendingOffer(OfferApp pending){

        ArrayList<OfferApp> pendings = getPendingOffers();

        int size = pendings.size();
        if(size > 0){
            boolean ok = true;
            for(int i = 0; i < size; i++){
                if(pendings.get(i).getId() == pending.getId()){
                    ok = false;
                    break;
                }
            }

            if(ok) pendings.add(pending);

        }else{
            pendings.add(pending);
        }
        savePendingOffers(pendings);
    }

    /**
     * Removes the first pending offer with the same id; no other field of the argument is
     * compared.
     */
    public void removePendingOffer(OfferApp pending){

        ArrayList<OfferApp> pendings = getPendingOffers();
        int size = pendings.size();

        if(size > 0){
            for(int i = 0; i < size; i++){
                if(pendings.get(i).getId() == pending.getId()){
                    pendings.remove(i);
                    break;
                }
            }
            savePendingOffers(pendings);
        }
    }

    /**
     * Works like removePendingOffer but takes a bare id. For example, id 12 removes the first
     * pending offer whose id is 12.
     */
    public void removePendingOfferById(int id){

        ArrayList<OfferApp> pendings = getPendingOffers();
        int size = pendings.size();

        if(size > 0){
            for(int i = 0; i < size; i++){
                if(pendings.get(i).getId() == id){
                    pendings.remove(i);
                    break;
                }
            }
            savePendingOffers(pendings);
        }
    }

    /**
     * Sets state to true on the first mode with the target mode id, inside the first pending offer
     * with the target id. Nothing here sets the state back to false.
     */
    public void markModeDone(OfferApp pendingOfferTar, OfferMode pendingTar) {
        ArrayList<OfferApp> pendings = getPendingOffers();

        int size = pendings.size();
        if (size > 0){
            for (int i = 0; i < size; i++){
                OfferApp pending = pendings.get(i);

                if(pending.getId() == pendingOfferTar.getId()){
                    List<OfferMode> listMode = pending.getModes();

                    int sMode = listMode.size();
                    if(sMode > 0){
                        for (int j = 0; j < sMode; j++){
                            OfferMode mode = listMode.get(j);

                            if(mode.getModeId() == pendingTar.getModeId()){
                                pendings.get(i).getModes().get(j).setState(true);
                                break;
                            }
                        }
                    }
                    break;
                }
            }
            savePendingOffers(pendings);
        }
    }

    /**
     * Links a report to a pending offer by comparing the report's campaign id with the offer id,
     * and its name with the mode name. For example, report (7, "install") marks the mode named
     * "install" in pending offer 7 as done.
     */
    public void markReportDone(PendingReport pendingReportTar) {
        ArrayList<OfferApp> pendings = getPendingOffers();

        int size = pendings.size();
        if (size > 0){
            for (int i = 0; i < size; i++){
                OfferApp pending = pendings.get(i);

                if(pending.getId() == pendingReportTar.getCampaignId()){
                    List<OfferMode> listMode = pending.getModes();

                    int sMode = listMode.size();
                    if(sMode > 0){
                        for (int j = 0; j < sMode; j++){
                            OfferMode mode = listMode.get(j);

                            if(mode.getName().equals(pendingReportTar.getName())){
                                pendings.get(i).getModes().get(j).setState(true);
                                break;
                            }
                        }
                    }
                    break;
                }
            }
            savePendingOffers(pendings);
        }
    }

    /**
     * Works like updateMode but on the pending list: only exeTime is copied onto the matching
     * mode.
     */
    public void updatePendingMode(OfferApp pendingOfferTar, OfferMode pendingTar){
        ArrayList<OfferApp> pendings = getPendingOffers();

        int size = pendings.size();
        if (size > 0){
            for (int i = 0; i < size; i++){
                OfferApp pending = pendings.get(i);

                if(pending.getId() == pendingOfferTar.getId()){
                    List<OfferMode> listMode = pending.getModes();

                    int sMode = listMode.size();
                    if(sMode > 0){
                        for (int j = 0; j < sMode; j++){
                            OfferMode mode = listMode.get(j);

                            if(mode.getModeId() == pendingTar.getModeId()){
                                listMode.get(j).setExeTime(pendingTar.getExeTime());
                                break;
                            }
                        }
                    }
                    break;
                }
            }
            savePendingOffers(pendings);
        }
    }

    /**
     * Adds one to current_answer of the first mode named "q&a" in the pending offer whose id
     * equals campaign, so a value of 2 becomes 3 and is saved. Offers with other ids are passed
     * over by continue.
     */
    public void incrementCurrentAnswer(int campaign) {
        ArrayList<OfferApp> pendings = getPendingOffers();

        int size = pendings.size();
        if (size > 0){
            for (int i = 0; i < size; i++){
                OfferApp pending = pendings.get(i);

                if(pending.getId() != campaign){
                    continue;
                }

                List<OfferMode> listMode = pending.getModes();

                int sMode = listMode.size();
                if(sMode > 0){
                    for (int j = 0; j < sMode; j++){
                        OfferMode mode = listMode.get(j);

                        // The match is on the exact name "q&a", and it is case-sensitive. The
                        // three campaign methods find their mode the same way.
                        if(mode.getName().equals("q&a")){
                            int cura = pendings.get(i).getModes().get(j).getCurrentAnswer();
                            pendings.get(i).getModes().get(j).setCurrentAnswer(cura + 1);
                            break;
                        }
                    }
                }
                // Reached only for the first matching offer, so a later offer with the same id is
                // never touched.
                break;
            }

            // The list is saved even when no offer or q&a mode matched, and that save still prunes
            // apps that are not installed.
            savePendingOffers(pendings);
        }
    }

    /**
     * Stores current in current_question of the q&a mode in the matching pending offer, replacing
     * the earlier value or the -1 default.
     */
    public void setCurrentQuestion(int campaign, int current) {
        ArrayList<OfferApp> pendings = getPendingOffers();

        int size = pendings.size();
        if (size > 0){
            for (int i = 0; i < size; i++){
                OfferApp pending = pendings.get(i);

                if(pending.getId() != campaign){
                    continue;
                }

                List<OfferMode> listMode = pending.getModes();

                int sMode = listMode.size();
                if(sMode > 0){
                    for (int j = 0; j < sMode; j++){
                        OfferMode mode = listMode.get(j);

                        if(mode.getName().equals("q&a")){
                            pendings.get(i).getModes().get(j).setCurrentQuestion(current);
                            break;
                        }
                    }
                }

                break;

            }

            savePendingOffers(pendings);
        }
    }

    /**
     * Here current is used as an index into the q&a mode's question list, so it must be between 0
     * and the number of questions minus one. Any other value makes get throw
     * IndexOutOfBoundsException before anything is saved. For example, current 0 sets the first
     * question's state to true.
     */
    public void markQuestionDone(int campaign, int current) {
        ArrayList<OfferApp> pendings = getPendingOffers();

        int size = pendings.size();
        if (size > 0){
            for (int i = 0; i < size; i++){
                OfferApp pending = pendings.get(i);

                if(pending.getId() != campaign){
                    continue;
                }

                List<OfferMode> listMode = pending.getModes();

                int sMode = listMode.size();
                if(sMode > 0){
                    for (int j = 0; j < sMode; j++){
                        OfferMode mode = listMode.get(j);

                        if(mode.getName().equals("q&a")){
                            pendings.get(i).getModes().get(j).getQuestions().get(current).setState(true);
                            break;
                        }
                    }
                }

                break;

            }

            savePendingOffers(pendings);
        }
    }
}
