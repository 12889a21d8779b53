/*
 * Models one request line within a service entity. It describes the service part (code, name,
 * serial, position, structure, condition, description) and the complaint, cause, corrective action
 * and repair reason with their codes and descriptions. It also holds request, failure, repair and
 * resolved dates, and the importFrom, pickListCode, importFileName and importFileType fields.
 * Besides these it carries product and part lists, labor and other-charge lines, part, labor,
 * other and total amounts, schedules, a resolution, entitlement, coverage and extensions. No
 * figure is computed here: totalAmount is stored as given, not summed from the lines or the other
 * amounts.
 */
package com.selvimex.domain.serviceentity;

import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityEntitlement;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.EntitySchedule;
import java.io.Serializable;
import java.util.List;

public class ServiceEntityRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Holds the list object passed in, and the getter hands back that same list, so changes
	 * through either side are shared.
	 */
	private List<EntitySchedule> schedules;
	/**
	 * Named product but holds a list of ServiceEntityRequestProduct entries, just as parts below
	 * holds ServiceEntityRequestPart entries.
	 */
	private List<ServiceEntityRequestProduct> product;
	private List<ServiceEntityRequestPart> parts;
	private String jobCode;
	private String importFrom;
	private String pickListCode;
	private String importFileName;
	private String importFileType;
	/**
	 * Boxed Long, null until set; unboxing it without a check throws NullPointerException.
	 */
	private Long id;
	private String requestType;
	/**
	 * All dates here (failure, repair, request, resolved) are plain strings; nothing parses them
	 * or checks their order against each other.
	 */
	private String failureDate;
	private String repairDate;
	private String servicePartCode;
	private String servicePartName;
	private String complaintName;
	private String requestCode;
	/**
	 * partAmount, laborAmount, otherAmount and totalAmount are separate ServiceEntityAmount
	 * objects, and this class never derives one from the others or from the labors and
	 * otherCharges lists.
	 */
	private ServiceEntityAmount partAmount;
	private ServiceEntityAmount laborAmount;
	private ServiceEntityAmount otherAmount;
	/**
	 * Line-level labor and other-charge entries whose own figures are not rolled into laborAmount
	 * or otherAmount here.
	 */
	private List<ServiceEntityRequestLabor> labors;
	private List<ServiceEntityRequestOther> otherCharges;
	private ServiceEntityAmount totalAmount;
	/**
	 * Has a getter but no setter, so it stays null unless filled by deserialization or reflection.
	 */
	private String tenantCode;
	private String complaintDescription;
	private String complaintCode;
	private String causeCode;
	/**
	 * Each code here is paired with a name or description field, and the two are set separately,
	 * so a changed code leaves its name or description as it was.
	 */
	private String servicePartPstnCode;
	private String servicePartPstnName;
	private String servicePartSerial;
	/**
	 * A flag kept as text rather than a boolean, so callers compare its string value; null is
	 * possible.
	 */
	private String isSrvcPart;
	private String servicePartStructureCode;
	private String servicePartStructureName;
	/**
	 * Request-level resolution, a separate type from the entity-level EntityResolution.
	 */
	private ServiceEntityRequestResolution resolution;
	private EntityExtension extension;
	private String correctiveActionCode;
	private String reasonRepairCode;
	/**
	 * Also a text flag, not a boolean.
	 */
	private String isUpdated;
	/**
	 * requestStatus, usageValue1, usageUOM1, servicePartDescription, repairSiteName,
	 * repairSiteAddress and entitlement have getters only, so they read as null unless filled by
	 * deserialization or reflection.
	 */
	private String requestStatus;
	private String treadStrCode;
	private String srvcPartConditionCode;
	private String requestDate;
	private String reasonRepairDescription;
	private String causeDescription;
	private String correctiveActionDescription;
	private String priority;
	/**
	 * A usage reading and its unit are separate strings, and any unit conversion is left to
	 * callers.
	 */
	private String usageValue1;
	private String usageUOM1;
	private String servicePartDescription;
	private String repairSiteName;
	private EntityAddress repairSiteAddress;
	/**
	 * A string beside the entitlement object; setting coverage does not touch entitlement.
	 */
	private String coverage;
	private EntityEntitlement entitlement;
	private String resolvedDate;
	/**
	 * Kept apart from the single extension field above; with no setter it is null unless filled by
	 * deserialization or reflection, and the getter returns the stored list itself.
	 */
	private List<EntityExtension> extensionList;

	public List<EntitySchedule> getSchedules() {
		return schedules;
	}

	/**
	 * Stores the caller's list itself, so later edits to that list show through getSchedules.
	 */
	public void setSchedules(List<EntitySchedule> schedules) {
		this.schedules = schedules;
	}

	public List<ServiceEntityRequestProduct> getProduct() {
		return product;
	}

	public void setProduct(List<ServiceEntityRequestProduct> product) {
		this.product = product;
	}

	public List<ServiceEntityRequestPart> getParts() {
		return parts;
	}

	public void setParts(List<ServiceEntityRequestPart> parts) {
		this.parts = parts;
	}

	public void setJobCode(String jobCode) {
		this.jobCode = jobCode;
	}

	public void setImportFrom(String importFrom) {
		this.importFrom = importFrom;
	}

	public void setPickListCode(String pickListCode) {
		this.pickListCode = pickListCode;
	}

	public void setImportFileName(String importFileName) {
		this.importFileName = importFileName;
	}

	public void setImportFileType(String importFileType) {
		this.importFileType = importFileType;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public String getFailureDate() {
		return failureDate;
	}

	public String getRepairDate() {
		return repairDate;
	}

	public void setRepairDate(String repairDate) {
		this.repairDate = repairDate;
	}

	public String getServicePartCode() {
		return servicePartCode;
	}

	public void setServicePartCode(String servicePartCode) {
		this.servicePartCode = servicePartCode;
	}

	public String getServicePartName() {
		return servicePartName;
	}

	public void setServicePartName(String servicePartName) {
		this.servicePartName = servicePartName;
	}

	public String getComplaintName() {
		return complaintName;
	}

	public void setComplaintName(String complaintName) {
		this.complaintName = complaintName;
	}

	/**
	 * Readable here with no setter, so null unless filled by deserialization or reflection.
	 */
	public String getRequestCode() {
		return requestCode;
	}

	public ServiceEntityAmount getPartAmount() {
		return partAmount;
	}

	public void setPartAmount(ServiceEntityAmount partAmount) {
		this.partAmount = partAmount;
	}

	public ServiceEntityAmount getLaborAmount() {
		return laborAmount;
	}

	public void setLaborAmount(ServiceEntityAmount laborAmount) {
		this.laborAmount = laborAmount;
	}

	public ServiceEntityAmount getOtherAmount() {
		return otherAmount;
	}

	public void setOtherAmount(ServiceEntityAmount otherAmount) {
		this.otherAmount = otherAmount;
	}

	public List<ServiceEntityRequestLabor> getLabors() {
		return labors;
	}

	public void setLabors(List<ServiceEntityRequestLabor> labors) {
		this.labors = labors;
	}

	public List<ServiceEntityRequestOther> getOtherCharges() {
		return otherCharges;
	}

	public void setOtherCharges(List<ServiceEntityRequestOther> otherCharges) {
		this.otherCharges = otherCharges;
	}

	/**
	 * Returns the stored total as given; it is not recomputed when labors, otherCharges or the
	 * other amounts change.
	 */
	public ServiceEntityAmount getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(ServiceEntityAmount totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getTenantCode() {
		return tenantCode;
	}

	public String getComplaintDescription() {
		return complaintDescription;
	}

	public void setComplaintDescription(String complaintDescription) {
		this.complaintDescription = complaintDescription;
	}

	public String getComplaintCode() {
		return complaintCode;
	}

	public void setComplaintCode(String complaintCode) {
		this.complaintCode = complaintCode;
	}

	public String getCauseCode() {
		return causeCode;
	}

	public void setCauseCode(String causeCode) {
		this.causeCode = causeCode;
	}

	public String getServicePartPstnCode() {
		return servicePartPstnCode;
	}

	public void setServicePartPstnCode(String servicePartPstnCode) {
		this.servicePartPstnCode = servicePartPstnCode;
	}

	public String getServicePartPstnName() {
		return servicePartPstnName;
	}

	public void setServicePartPstnName(String servicePartPstnName) {
		this.servicePartPstnName = servicePartPstnName;
	}

	public String getServicePartSerial() {
		return servicePartSerial;
	}

	public void setServicePartSerial(String servicePartSerial) {
		this.servicePartSerial = servicePartSerial;
	}

	public String getIsSrvcPart() {
		return isSrvcPart;
	}

	public void setIsSrvcPart(String isSrvcPart) {
		this.isSrvcPart = isSrvcPart;
	}

	public String getServicePartStructureCode() {
		return servicePartStructureCode;
	}

	public void setServicePartStructureCode(String servicePartStructureCode) {
		this.servicePartStructureCode = servicePartStructureCode;
	}

	public String getServicePartStructureName() {
		return servicePartStructureName;
	}

	public void setServicePartStructureName(String servicePartStructureName) {
		this.servicePartStructureName = servicePartStructureName;
	}

	public ServiceEntityRequestResolution getResolution() {
		return resolution;
	}

	public void setResolution(ServiceEntityRequestResolution resolution) {
		this.resolution = resolution;
	}

	public EntityExtension getExtension() {
		return extension;
	}

	public void setExtension(EntityExtension extension) {
		this.extension = extension;
	}

	public String getCorrectiveActionCode() {
		return correctiveActionCode;
	}

	public void setCorrectiveActionCode(String correctiveActionCode) {
		this.correctiveActionCode = correctiveActionCode;
	}

	public String getReasonRepairCode() {
		return reasonRepairCode;
	}

	public void setReasonRepairCode(String reasonRepairCode) {
		this.reasonRepairCode = reasonRepairCode;
	}

	/**
	 * Stores the text as passed, with no normalization of case or value.
	 */
	public void setIsUpdated(String isUpdated) {
		this.isUpdated = isUpdated;
	}

	public String getRequestStatus() {
		return requestStatus;
	}

	public String getTreadStrCode() {
		return treadStrCode;
	}

	public void setTreadStrCode(String treadStrCode) {
		this.treadStrCode = treadStrCode;
	}

	public String getSrvcPartConditionCode() {
		return srvcPartConditionCode;
	}

	public void setSrvcPartConditionCode(String srvcPartConditionCode) {
		this.srvcPartConditionCode = srvcPartConditionCode;
	}

	public void setRequestDate(String requestDate) {
		this.requestDate = requestDate;
	}

	public String getReasonRepairDescription() {
		return reasonRepairDescription;
	}

	public void setReasonRepairDescription(String reasonRepairDescription) {
		this.reasonRepairDescription = reasonRepairDescription;
	}

	public String getCauseDescription() {
		return causeDescription;
	}

	public void setCauseDescription(String causeDescription) {
		this.causeDescription = causeDescription;
	}

	public String getCorrectiveActionDescription() {
		return correctiveActionDescription;
	}

	public void setCorrectiveActionDescription(String correctiveActionDescription) {
		this.correctiveActionDescription = correctiveActionDescription;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getUsageValue1() {
		return usageValue1;
	}

	public String getUsageUOM1() {
		return usageUOM1;
	}

	public String getServicePartDescription() {
		return servicePartDescription;
	}

	public String getRepairSiteName() {
		return repairSiteName;
	}

	public EntityAddress getRepairSiteAddress() {
		return repairSiteAddress;
	}

	public void setCoverage(String coverage) {
		this.coverage = coverage;
	}

	public EntityEntitlement getEntitlement() {
		return entitlement;
	}

	public String getResolvedDate() {
		return resolvedDate;
	}

	public void setResolvedDate(String resolvedDate) {
		this.resolvedDate = resolvedDate;
	}

	public List<EntityExtension> getExtensionList() {
		return extensionList;
	}

	/**
	 * Stores the failure date text as passed, without comparing it to repairDate or requestDate.
	 */
	public void setFailureDate(String failureDate) {
		this.failureDate = failureDate;
	}
}
