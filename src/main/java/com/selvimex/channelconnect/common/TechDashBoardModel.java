package com.selvimex.channelconnect.common;

/**
 * Plain holder for one technician dashboard row. Fields are package-private, so classes in this
 * package can read and write them directly without going through the accessors.
 */
public class TechDashBoardModel {

	/**
	 * No setter or getter here checks for null or empty values; every String may be null if the
	 * source left it unset.
	 */
	String customerName;
	String address1;
	String address3;
	String extn03Value;
	String requesterCity;
	String requesterZip;
	String requesterState;
	/**
	 * Separate from master_Lock_LockedByUser below; the two are set independently and never synced
	 * by this class.
	 */
	String lockByUser;
	String customerPhone;
	String providerPhone;
	String customerPhoneExt;
	String providerPhoneExt;
	/**
	 * Inspection ids are kept as text, like every other id here, so no numeric parsing happens in
	 * this model.
	 */
	String masterInspId;
	String productInspId;
	String masterId;
	/**
	 * Dates are held as already-formatted Strings; their pattern depends on whoever fills the
	 * model, so do not assume one format when comparing them.
	 */
	String serviceEndDate;
	String techStartDate;
	String techEndDate;
	/**
	 * Millisecond fields default to 0 when unset, so 0 cannot be told apart from an epoch-start
	 * value.
	 */
	long startDateInMillies;
	/**
	 * Nothing keeps this in step with startDateInMillies or techEndDate; callers must set each one
	 * themselves.
	 */
	long endDateInMillies;
	String entityReference;
	String serviceEntityReference;
	String serviceStartDate;
	//objects for lock handling
	private String master_Lock_LockedByUser;
	/**
	 * Lock fields use underscored names matching the attribute names master_Lock_LockDate and
	 * master_Lock_LockedBy; keep them in step if those names change.
	 */
	private String master_Lock_LockDate;
	private String master_Lock_LockedBy;
	
	
	/**
	 * @return the extn03Value
	 */
	public String getExtn03Value() {
		return extn03Value;
	}
	/**
	 * @param extn03Value the extn03Value to set
	 */
	public void setExtn03Value(String extn03Value) {
		this.extn03Value = extn03Value;
	}
	
	/**
	 * @return the serviceEndDate
	 */
	public String getServiceEndDate() {
		return serviceEndDate;
	}
	/**
	 * @param serviceEndDate the serviceEndDate to set
	 */
	public void setServiceEndDate(String serviceEndDate) {
		this.serviceEndDate = serviceEndDate;
	}
	/**
	 * These fields are declared partway down the class but behave like the fields at the top;
	 * declaration order has no effect.
	 */
	String serviceStatus;
	/**
	 * Quantity is kept as a String, so any arithmetic needs an explicit parse by the caller.
	 */
	String servicePrdQty;
	String requestType;
	String entityCode;

	/**
	 * @return the entityCode
	 */
	public String getEntityCode() {
		return entityCode;
	}
	/**
	 * @param entityCode the entityCode to set
	 */
	public void setEntityCode(String entityCode) {
		this.entityCode = entityCode;
	}
	public String getMasterId() {
		return masterId;
	}
	public void setMasterId(String masterId) {
		this.masterId = masterId;
	}
	public String getServicePrdQty() {
		return servicePrdQty;
	}
	public void setServicePrdQty(String servicePrdQty) {
		this.servicePrdQty = servicePrdQty;
	}
	public String getServiceStatus() {
		return serviceStatus;
	}
	public void setServiceStatus(String serviceStatus) {
		this.serviceStatus = serviceStatus;
	}
	public String getRequestType() {
		return requestType;
	}
	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public String getAddress1() {
		return address1;
	}
	public void setAddress1(String address1) {
		this.address1 = address1;
	}
	
	/**
	 * @return the address3
	 */
	public String getAddress3() {
		return address3;
	}
	/**
	 * @param address3 the address3 to set
	 */
	public void setAddress3(String address3) {
		this.address3 = address3;
	}
	/**
	 * @return the lockByUser
	 */
	public String getLockByUser() {
		return lockByUser;
	}
	/**
	 * @param lockByUser the lockByUser to set
	 */
	public void setLockByUser(String lockByUser) {
		this.lockByUser = lockByUser;
	}
	public String getRequesterCity() {
		return requesterCity;
	}
	public void setRequesterCity(String requesterCity) {
		this.requesterCity = requesterCity;
	}
	
	public String getRequesterZip() {
		return requesterZip;
	}
	public void setRequesterZip(String requesterZip) {
		this.requesterZip = requesterZip;
	}
	public String getRequesterState() {
		return requesterState;
	}
	public void setRequesterState(String requesterState) {
		this.requesterState = requesterState;
	}
	
	/**
	 * @return the customerPhone
	 */
	public String getCustomerPhone() {
		return customerPhone;
	}
	/**
	 * @param customerPhone the customerPhone to set
	 */
	public void setCustomerPhone(String customerPhone) {
		this.customerPhone = customerPhone;
	}
	/**
	 * @return the customerPhoneExt
	 */
	public String getCustomerPhoneExt() {
		return customerPhoneExt;
	}
	/**
	 * @param customerPhoneExt the customerPhoneExt to set
	 */
	public void setCustomerPhoneExt(String customerPhoneExt) {
		this.customerPhoneExt = customerPhoneExt;
	}
	
	public String getProviderPhone() {
		return providerPhone;
	}
	public void setProviderPhone(String providerPhone) {
		this.providerPhone = providerPhone;
	}
	public String getProviderPhoneExt() {
		return providerPhoneExt;
	}
	public void setProviderPhoneExt(String providerPhoneExt) {
		this.providerPhoneExt = providerPhoneExt;
	}
	
	/**
	 * @return the masterInspId
	 */
	public String getMasterInspId() {
		return masterInspId;
	}
	/**
	 * @param masterInspId the masterInspId to set
	 */
	public void setMasterInspId(String masterInspId) {
		this.masterInspId = masterInspId;
	}
	/**
	 * @return the productInspId
	 */
	public String getProductInspId() {
		return productInspId;
	}
	/**
	 * @param productInspId the productInspId to set
	 */
	public void setProductInspId(String productInspId) {
		this.productInspId = productInspId;
	}
	
	/**
	 * @return the techStartDate
	 */
	public String getTechStartDate() {
		return techStartDate;
	}
	/**
	 * @param techStartDate the techStartDate to set
	 */
	public void setTechStartDate(String techStartDate) {
		this.techStartDate = techStartDate;
	}
	/**
	 * @return the techEndDate
	 */
	public String getTechEndDate() {
		return techEndDate;
	}
	/**
	 * @param techEndDate the techEndDate to set
	 */
	public void setTechEndDate(String techEndDate) {
		this.techEndDate = techEndDate;
	}
	/**
	 * @return the startDateInMillies
	 */
	public long getStartDateInMillies() {
		return startDateInMillies;
	}
	/**
	 * @param startDateInMillies the startDateInMillies to set
	 */
	public void setStartDateInMillies(long startDateInMillies) {
		this.startDateInMillies = startDateInMillies;
	}
	/**
	 * @return the endDateInMillies
	 */
	public long getEndDateInMillies() {
		return endDateInMillies;
	}
	/**
	 * @param endDateInMillies the endDateInMillies to set
	 */
	public void setEndDateInMillies(long endDateInMillies) {
		this.endDateInMillies = endDateInMillies;
	}
	public String getServiceStartDate() {
		return serviceStartDate;
	}
	public void setServiceStartDate(String serviceStartDate) {
		this.serviceStartDate = serviceStartDate;
	}
	public String getEntityReference() {
		return entityReference;
	}
	public void setEntityReference(String entityReference) {
		this.entityReference = entityReference;
	}
	/**
	 * @return the serviceEntityReference
	 */
	public String getServiceEntityReference() {
		return serviceEntityReference;
	}
	/**
	 * @param serviceEntityReference the serviceEntityReference to set
	 */
	public void setServiceEntityReference(String serviceEntityReference) {
		this.serviceEntityReference = serviceEntityReference;
	}
	
	
	/**
	 * @return the master_Lock_LockDate
	 */
	public String getMaster_Lock_LockDate() {
		return master_Lock_LockDate;
	}
	/**
	 * @param master_Lock_LockDate the master_Lock_LockDate to set
	 */
	public void setMaster_Lock_LockDate(String master_Lock_LockDate) {
		this.master_Lock_LockDate = master_Lock_LockDate;
	}
	/**
	 * @return the master_Lock_LockedBy
	 */
	public String getMaster_Lock_LockedBy() {
		return master_Lock_LockedBy;
	}
	/**
	 * @param master_Lock_LockedBy the master_Lock_LockedBy to set
	 */
	public void setMaster_Lock_LockedBy(String master_Lock_LockedBy) {
		this.master_Lock_LockedBy = master_Lock_LockedBy;
	}
	/**
	 * @return the master_Lock_LockedByUser
	 */
	public String getMaster_Lock_LockedByUser() {
		return master_Lock_LockedByUser;
	}
	/**
	 * @param master_Lock_LockedByUser the master_Lock_LockedByUser to set
	 */
	public void setMaster_Lock_LockedByUser(String master_Lock_LockedByUser) {
		this.master_Lock_LockedByUser = master_Lock_LockedByUser;
	}
	
	
	
}
