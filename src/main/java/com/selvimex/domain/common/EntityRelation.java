/*
 * Describes a relation from an entity to a related record through ids, codes and a name, plus a
 * type, a request type and a status held as plain strings, on top of the inherited audit fields.
 * equals compares eight of these values after the superclass check, and toString prints a subset
 * of them.
 */
package com.selvimex.domain.common;

import com.selvimex.domain.relatedentity.Relation;
import java.util.List;

public class EntityRelation extends MizeSceEntityAudit { 
	
	private static final long serialVersionUID = 2395586549782239969L;

	private Long entityId;
	
	/**
	 * Not compared in equals and not printed by toString.
	 */
	private String entityCode;

	private Long relatedId;

	private String relatedCode;
	
	/**
	 * Compared in equals but not printed by toString.
	 */
	private String relatedName;
	
	private Long relatedRequestId;
	
	private String relationType;

	private String relationRequestType;

	private String relationStatus;
	/**
	 * No setter is declared for this list, and getEntityRelationList returns whatever the field
	 * holds, which is null by default.
	 */
	private List<Relation> entityRelationList;
	
	public Long getEntityId() {
		return entityId;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	public String getEntityCode() {
		return entityCode;
	}

	public void setEntityCode(String entityCode) {
		this.entityCode = entityCode;
	}

	public Long getRelatedId() {
		return relatedId;
	}

	public void setRelatedId(Long relatedId) {
		this.relatedId = relatedId;
	}

	public String getRelatedCode() {
		return relatedCode;
	}

	public void setRelatedCode(String relatedCode) {
		this.relatedCode = relatedCode;
	}

	public Long getRelatedRequestId() {
		return relatedRequestId;
	}

	public void setRelatedRequestId(Long relatedRequestId) {
		this.relatedRequestId = relatedRequestId;
	}

	public String getRelationType() {
		return relationType;
	}

	public void setRelationType(String relationType) {
		this.relationType = relationType;
	}
	
	public String getRelationRequestType() {
		return relationRequestType;
	}

	public void setRelationRequestType(String relationRequestType) {
		this.relationRequestType = relationRequestType;
	}
	
	public String getRelationStatus() {
		return relationStatus;
	}

	public void setRelationStatus(String relationStatus) {
		this.relationStatus = relationStatus;
	}

	public String getRelatedName() {
		return relatedName;
	}

	public void setRelatedName(String relatedName) {
		this.relatedName = relatedName;
	}

	/**
	 * Runs the superclass check first, then requires the exact same class, then compares each
	 * field so that null matches only null. For example, two relations with entityId 5 and
	 * relatedId 9 that differ only in relationStatus, one null and one set, are unequal.
	 * entityCode and entityRelationList are never compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!super.equals(obj)) return false;
		if (getClass() != obj.getClass()) return false;
		EntityRelation other = (EntityRelation) obj;
		if (entityId == null) {
			if (other.entityId != null) return false;
		} else if (!entityId.equals(other.entityId)) return false;
		if (relatedCode == null) {
			if (other.relatedCode != null) return false;
		} else if (!relatedCode.equals(other.relatedCode)) return false;
		if (relatedId == null) {
			if (other.relatedId != null) return false;
		} else if (!relatedId.equals(other.relatedId)) return false;
		if (relatedRequestId == null) {
			if (other.relatedRequestId != null) return false;
		} else if (!relatedRequestId.equals(other.relatedRequestId)) return false;
		if (relationRequestType == null) {
			if (other.relationRequestType != null) return false;
		} else if (!relationRequestType.equals(other.relationRequestType)) return false;
		if (relationStatus == null) {
			if (other.relationStatus != null) return false;
		} else if (!relationStatus.equals(other.relationStatus)) return false;
		if (relationType == null) {
			if (other.relationType != null) return false;
		} else if (!relationType.equals(other.relationType)) return false;
		if (relatedName == null) {
			if (other.relatedName != null) return false;
		} else if (!relatedName.equals(other.relatedName)) return false;
		return true;
	}

	/**
	 * Static accessor for the serialization constant, so no instance is needed to read it.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * Prints the ids, the related code, the request id and the three relation strings; entityCode,
	 * relatedName and the list are left out.
	 */
	@Override
	public String toString() {
		return "EntityRelation [entityId=" + entityId + ", relatedId=" + relatedId + ", relatedCode=" + relatedCode
				+ ", relatedRequestId=" + relatedRequestId + ", relationType=" + relationType
				+ ", relationRequestType=" + relationRequestType + ", relationStatus=" + relationStatus + "]";
	}

	public List<Relation> getEntityRelationList() {
		return entityRelationList;
	}
}
