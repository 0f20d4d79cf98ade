/*
 * A mutable bag passed between the pages of one flow: each page reads what earlier pages set and
 * adds its own values. Every setter returns this, so values chain in one expression, for example
 * new FragmentMessenger().setCell(c).setCode(k). Java serialization of it works only while every
 * non-null field's type is serializable too; otherwise it throws NotSerializableException. Unset
 * strings and objects stay null, ints stay 0 and voiceSupport stays false.
 */
package com.didi.unifylogin.base.model;

import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.net.pojo.entity.PromptPageData;
import com.didi.unifylogin.base.net.pojo.response.ActionResponse;
import com.didi.unifylogin.base.net.pojo.response.GateKeeperResponse;
import com.didi.unifylogin.utils.LoginState;

import java.io.Serializable;

/**
 * What the pages of one login flow hand on to each other: the cell, codes, names and the scene.
 */
public class FragmentMessenger implements Serializable {

    /**
     * LoginConfigHelper treats this as the old number and falls back to the session cell when it
     * is null.
     */
    private String cell;
    private String code;
    /**
     * Ints default to 0, so a page that reads a type before any page has set it sees 0.
     */
    private int codeType;
    private String email;
    private String hideEmail;
    private String idNum;
    private String lastName;
    private String name;
    /**
     * LoginConfigHelper reads newCell as the new number typed earlier and cell as the old one, so
     * the two must not be swapped.
     */
    private String newCell;
    private String newCode;
    private int newCodeType;
    private String newEmail;
    private String password;
    private int preFaceOtherWayType;
    /**
     * These response-type fields, like faceDes, backUpEntry and extraParam, keep the reference
     * they were given. So a page that edits the object changes what later pages read.
     */
    private PromptPageData promptPageData;
    private String recommendThirdType;
    /**
     * This stays in step with scene only through setScene. setSceneNum alone changes the number
     * and leaves scene as it was, so getScene and getSceneNum can then disagree.
     */
    private int sceneNum;
    private String sessionId;
    private String webUrl;
    private String channel;
    private String credential;
    private String captchaCell;
    /**
     * A general-purpose string. LoginConfigHelper returns it as the code page's title, so a page
     * that stores something else here changes that title.
     */
    private String tempData;
    private String verifyCOdeKey;
    private GateKeeperResponse.TextEntry faceDes;
    private GateKeeperResponse.TextEntry backUpEntry;
    private LoginState nextState;
    private boolean voiceSupport;

    public String getCell() {
        return cell;
    }

    /**
     * Each setter stores the value exactly as given, including null or an empty string, with no
     * checks.
     */
    public FragmentMessenger setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public String getCode() {
        return code;
    }

    public FragmentMessenger setCode(String code) {
        this.code = code;
        return this;
    }

    public int getCodeType() {
        return codeType;
    }

    public FragmentMessenger setCodeType(int codeType) {
        this.codeType = codeType;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public FragmentMessenger setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getHideEmail() {
        return hideEmail;
    }

    public FragmentMessenger setHideEmail(String hideEmail) {
        this.hideEmail = hideEmail;
        return this;
    }

    public String getIdNum() {
        return idNum;
    }

    public FragmentMessenger setIdNum(String idNum) {
        this.idNum = idNum;
        return this;
    }

    public String getLastName() {
        return lastName;
    }

    public FragmentMessenger setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public String getName() {
        return name;
    }

    public FragmentMessenger setName(String name) {
        this.name = name;
        return this;
    }

    public String getNewCell() {
        return newCell;
    }

    public FragmentMessenger setNewCell(String newCell) {
        this.newCell = newCell;
        return this;
    }

    public String getNewCode() {
        return newCode;
    }

    public FragmentMessenger setNewCode(String newCode) {
        this.newCode = newCode;
        return this;
    }

    public int getNewCodeType() {
        return newCodeType;
    }

    public FragmentMessenger setNewCodeType(int newCodeType) {
        this.newCodeType = newCodeType;
        return this;
    }

    public String getNewEmail() {
        return newEmail;
    }

    public FragmentMessenger setNewEmail(String newEmail) {
        this.newEmail = newEmail;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public FragmentMessenger setPassword(String password) {
        this.password = password;
        return this;
    }

    public int getPreFaceOtherWayType() {
        return preFaceOtherWayType;
    }

    public FragmentMessenger setPreFaceOtherWayType(int preFaceOtherWayType) {
        this.preFaceOtherWayType = preFaceOtherWayType;
        return this;
    }

    public PromptPageData getPromptPageData() {
        return promptPageData;
    }

    public FragmentMessenger setPromptPageData(PromptPageData promptPageData) {
        this.promptPageData = promptPageData;
        return this;
    }

    public String getRecommendThirdType() {
        return recommendThirdType;
    }

    public FragmentMessenger setRecommendThirdType(String recommendThirdType) {
        this.recommendThirdType = recommendThirdType;
        return this;
    }

    public int getSceneNum() {
        return sceneNum;
    }

    public FragmentMessenger setSceneNum(int sceneNum) {
        this.sceneNum = sceneNum;
        return this;
    }

    public String getSessionId() {
        return sessionId;
    }

    public FragmentMessenger setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public FragmentMessenger setWebUrl(String webUrl) {
        this.webUrl = webUrl;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public FragmentMessenger setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getCredential() {
        return credential;
    }

    public FragmentMessenger setCredential(String credential) {
        this.credential = credential;
        return this;
    }

    public String getCaptchaCell() {
        return captchaCell;
    }

    public FragmentMessenger setCaptchaCell(String captchaCell) {
        this.captchaCell = captchaCell;
        return this;
    }

    public String getTempData() {
        return tempData;
    }

    public FragmentMessenger setTempData(String tempData) {
        this.tempData = tempData;
        return this;
    }

    public String getVerifyCOdeKey() {
        return verifyCOdeKey;
    }

    public FragmentMessenger setVerifyCOdeKey(String verifyCOdeKey) {
        this.verifyCOdeKey = verifyCOdeKey;
        return this;
    }

    public GateKeeperResponse.TextEntry getFaceDes() {
        return faceDes;
    }

    public FragmentMessenger setFaceDes(GateKeeperResponse.TextEntry faceDes) {
        this.faceDes = faceDes;
        return this;
    }

    public GateKeeperResponse.TextEntry getBackUpEntry() {
        return backUpEntry;
    }

    public FragmentMessenger setBackUpEntry(GateKeeperResponse.TextEntry backUpEntry) {
        this.backUpEntry = backUpEntry;
        return this;
    }

    public LoginState getNextState() {
        return nextState;
    }

    public FragmentMessenger setNextState(LoginState nextState) {
        this.nextState = nextState;
        return this;
    }

    public boolean isVoiceSupport() {
        return voiceSupport;
    }

    public FragmentMessenger setVoiceSupport(boolean voiceSupport) {
        this.voiceSupport = voiceSupport;
        return this;
    }

    /**
     * Declared apart from the other fields but part of the same state. Only setScene writes it,
     * and that setter also updates sceneNum.
     */
    private LoginScene scene;
    private ActionResponse.Action extraParam;

    public LoginScene getScene() {
        return scene;
    }

    public ActionResponse.Action getExtraParam() {
        return extraParam;
    }

    public FragmentMessenger setExtraParam(ActionResponse.Action extraParam) {
        this.extraParam = extraParam;
        return this;
    }

    /**
     * The scene must not be null, because its number is read right after the field is assigned.
     * For example, a scene whose getSceneNum returns 3 leaves sceneNum at 3.
     */
    public FragmentMessenger setScene(LoginScene scene) {
        this.scene = scene;
        this.sceneNum = scene.getSceneNum();
        return this;
    }
}
