/*
 * Holds one company's profile for display: the shareholder summary, share capital, listing and
 * issue details, contact and business text, and the top-ten holders as
 * StockFinalInfoTenShareHolder objects. Every scalar is kept as a String as supplied, with no
 * parsing or checks. Most profile accessors use underscore names such as getMain_business. Code
 * that maps by JavaBeans property name therefore sees main_business, not mainBusiness.
 */
package com.wellebex.quotewidget.item;

import java.util.ArrayList;

/**
 * 个股资料－基本信息
 *
 * 
 */
public class StockMeansInfoData {
	private String shareHolderFirst;// 第一大股东
	/**
	 * Percent fields hold the number text as given; this class adds or strips nothing.
	 */
	private String shareHolderFirstRadio;// 第一大股东占比（%）
	private String shareHolderOrginaRadio;// 机构股东占比（%）
	/**
	 * Share counts stay as text, so large totals cannot overflow here, but comparing or summing
	 * them needs parsing first.
	 */
	private String capitalStockTotal;// 总股本（股）
	private String capitalStockCirculateA;// A股（股）
	private String capitalStockCirculateARadio;// A股流通比例（%）
	/**
	 * This list is not created up front, unlike the lists in StockFundNetWorth and StockTrend. It
	 * stays null until setTenShareHolderLists runs, so callers must check it before iterating.
	 */
	private ArrayList<StockFinalInfoTenShareHolder> tenShareHolderLists;
	/**
	 * mainBusiness and majorBusiness are separate fields with separate accessors; nothing links or
	 * copies one to the other.
	 */
	private String mainBusiness;
	private String briefIntro;
	/**
	 * Through engName, each field with a multi-word name uses underscore-named accessors, for
	 * example leadUnderwriter through getLead_underwriter and setLead_underwriter. One-word fields
	 * such as tel, state and email keep matching names.
	 */
	private String leadUnderwriter;
	private String exchangeName;
	private String website;
	private String legalRepr;
	private String issuePrice;
	private String tel;
	private String state;
	/**
	 * peRatio is stored as given text; nothing recomputes it from issuePrice or any other field.
	 */
	private String peRatio;
	private String issueVol;
	/**
	 * listDate and prospectusDate are Strings, not Date objects. Their format is whatever the
	 * source supplied, and sorting them sorts text.
	 */
	private String listDate;
	private String majorBusiness;
	/**
	 * getIndurstry and setIndurstry use the same name as the field, so a name-based mapper binds
	 * it as indurstry.
	 */
	private String indurstry;
	private String generalManager;
	private String chiName;
	private String regAddr;
	private String secretary;
	private String prospectusDate;
	private String email;
	private String secuAbbr;
	private String secuAffairsRepr;
	private String ipoProceeds;
	private String engName;
	/**
	 * These two fields are declared last, but their accessors come first and use camelCase names
	 * that match the fields.
	 */
	private String shareHolderNumber;// 股东户数
	private String shareHolderAverageNumber; // 户均持股

	/**
	 * Returns the stored list itself, so changes a caller makes show up here. It may be null.
	 */
	public ArrayList<StockFinalInfoTenShareHolder> getTenShareHolderLists() {
		return tenShareHolderLists;
	}

	/**
	 * Stores the given reference without copying, so the caller and this object share one list
	 * afterwards.
	 */
	public void setTenShareHolderLists(
			ArrayList<StockFinalInfoTenShareHolder> tenShareHolderLists) {
		this.tenShareHolderLists = tenShareHolderLists;
	}

	public String getShareHolderNumber() {
		return shareHolderNumber;
	}

	public void setShareHolderNumber(String shareHolderNumber) {
		this.shareHolderNumber = shareHolderNumber;
	}

	public String getShareHolderAverageNumber() {
		return shareHolderAverageNumber;
	}

	public void setShareHolderAverageNumber(String shareHolderAverageNumber) {
		this.shareHolderAverageNumber = shareHolderAverageNumber;
	}

	public String getShareHolderFirst() {
		return shareHolderFirst;
	}

	public void setShareHolderFirst(String shareHolderFirst) {
		this.shareHolderFirst = shareHolderFirst;
	}

	public String getShareHolderFirstRadio() {
		return shareHolderFirstRadio;
	}

	public void setShareHolderFirstRadio(String shareHolderFirstRadio) {
		this.shareHolderFirstRadio = shareHolderFirstRadio;
	}

	public String getShareHolderOrginaRadio() {
		return shareHolderOrginaRadio;
	}

	public void setShareHolderOrginaRadio(String shareHolderOrginaRadio) {
		this.shareHolderOrginaRadio = shareHolderOrginaRadio;
	}

	public String getCapitalStockTotal() {
		return capitalStockTotal;
	}

	public void setCapitalStockTotal(String capitalStockTotal) {
		this.capitalStockTotal = capitalStockTotal;
	}

	public String getCapitalStockCirculateA() {
		return capitalStockCirculateA;
	}

	public void setCapitalStockCirculateA(String capitalStockCirculateA) {
		this.capitalStockCirculateA = capitalStockCirculateA;
	}

	public String getCapitalStockCirculateARadio() {
		return capitalStockCirculateARadio;
	}

	public void setCapitalStockCirculateARadio(
			String capitalStockCirculateARadio) {
		this.capitalStockCirculateARadio = capitalStockCirculateARadio;
	}

	/**
	 * Reads mainBusiness despite the underscore name; the setter below writes the same field.
	 */
	public String getMain_business() {
		return mainBusiness;
	}

	public void setMain_business(String main_business) {
		this.mainBusiness = main_business;
	}

	public String getBrief_intro() {
		return briefIntro;
	}

	public void setBrief_intro(String brief_intro) {
		this.briefIntro = brief_intro;
	}

	public String getLead_underwriter() {
		return leadUnderwriter;
	}

	public void setLead_underwriter(String lead_underwriter) {
		this.leadUnderwriter = lead_underwriter;
	}

	public String getExchange_name() {
		return exchangeName;
	}

	public void setExchange_name(String exchange_name) {
		this.exchangeName = exchange_name;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getLegal_repr() {
		return legalRepr;
	}

	public void setLegal_repr(String legal_repr) {
		this.legalRepr = legal_repr;
	}

	public String getIssue_price() {
		return issuePrice;
	}

	public void setIssue_price(String issue_price) {
		this.issuePrice = issue_price;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPe_ratio() {
		return peRatio;
	}

	public void setPe_ratio(String pe_ratio) {
		this.peRatio = pe_ratio;
	}

	public String getIssue_vol() {
		return issueVol;
	}

	public void setIssue_vol(String issue_vol) {
		this.issueVol = issue_vol;
	}

	public String getList_date() {
		return listDate;
	}

	public void setList_date(String list_date) {
		this.listDate = list_date;
	}

	public String getMajor_business() {
		return majorBusiness;
	}

	public void setMajor_business(String major_business) {
		this.majorBusiness = major_business;
	}

	public String getIndurstry() {
		return indurstry;
	}

	public void setIndurstry(String indurstry) {
		this.indurstry = indurstry;
	}

	public String getGeneral_manager() {
		return generalManager;
	}

	public void setGeneral_manager(String general_manager) {
		this.generalManager = general_manager;
	}

	public String getChi_name() {
		return chiName;
	}

	public void setChi_name(String chi_name) {
		this.chiName = chi_name;
	}

	public String getReg_addr() {
		return regAddr;
	}

	public void setReg_addr(String reg_addr) {
		this.regAddr = reg_addr;
	}

	public String getSecretary() {
		return secretary;
	}

	public void setSecretary(String secretary) {
		this.secretary = secretary;
	}

	public String getProspectus_date() {
		return prospectusDate;
	}

	public void setProspectus_date(String prospectus_date) {
		this.prospectusDate = prospectus_date;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSecu_abbr() {
		return secuAbbr;
	}

	public void setSecu_abbr(String secu_abbr) {
		this.secuAbbr = secu_abbr;
	}

	public String getSecu_affairs_repr() {
		return secuAffairsRepr;
	}

	public void setSecu_affairs_repr(String secu_affairs_repr) {
		this.secuAffairsRepr = secu_affairs_repr;
	}

	public String getIpo_proceeds() {
		return ipoProceeds;
	}

	public void setIpo_proceeds(String ipo_proceeds) {
		this.ipoProceeds = ipo_proceeds;
	}

	public String getEng_name() {
		return engName;
	}

	public void setEng_name(String eng_name) {
		this.engName = eng_name;
	}

}
