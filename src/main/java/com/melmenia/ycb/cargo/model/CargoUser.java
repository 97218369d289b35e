/*
 * Extends the shared User type with fields for an audited shipper account: an audit state, an
 * order count, identity card number and image, an operation certificate, registration and
 * organization codes, a tax image, a company name and a telephone. It holds no logic and does not
 * override anything from User. Every added field has a getter and a setter except orderCount,
 * which can only be read.
 */
package com.melmenia.ycb.cargo.model;

import com.melmenia.ycb.model.User;

public class CargoUser extends User {

    /**
     * auditState is a plain int; no constants for its values are defined here.
     */
    private int auditState;
    /**
     * orderCount has no setter, so it keeps its default unless filled by field access.
     */
    private int orderCount;
    private String idcard;
    /**
     * idcardImg and taxImg are held as strings, separate from the idcard number and the
     * registration codes.
     */
    private String idcardImg;
    private String operationCertificate;
    private String registerNo;
    private String taxImg;
    private String organizationCode;
    private String companyName;
    /**
     * telephone is a separate field from any phone data kept in User.
     */
    private String telephone;

    public int getAuditState() {
        return auditState;
    }

    public void setAuditState(int auditState) {
        this.auditState = auditState;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getIdcardImg() {
        return idcardImg;
    }

    public void setIdcardImg(String idcardImg) {
        this.idcardImg = idcardImg;
    }

    public String getOperationCertificate() {
        return operationCertificate;
    }

    public void setOperationCertificate(String operationCertificate) {
        this.operationCertificate = operationCertificate;
    }

    public String getRegisterNo() {
        return registerNo;
    }

    public void setRegisterNo(String registerNo) {
        this.registerNo = registerNo;
    }

    public String getTaxImg() {
        return taxImg;
    }

    public void setTaxImg(String taxImg) {
        this.taxImg = taxImg;
    }

    public String getOrganizationCode() {
        return organizationCode;
    }

    public void setOrganizationCode(String organizationCode) {
        this.organizationCode = organizationCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
