/*
 * Holds the inputs for a relation operation as a mutable MizeSceEntity bean: a list of Relation
 * objects, a source entity object with separate id, code and type fields, a user, and two boolean
 * flags. It has no logic of its own. Each accessor reads or writes one field directly, so the
 * caller and this object share the same list and objects.
 */
package com.selvimex.domain.relatedentity;

import com.selvimex.domain.auth.User;
import com.selvimex.domain.common.MizeSceEntity;

import java.util.ArrayList;
import java.util.List;

public class EntityRelationHelper extends MizeSceEntity {

	protected static final long		serialVersionUID			= -7076524160328017781L;
	/**
	 * Starts as an empty ArrayList, so getRelations returns a non-null list unless setRelations is
	 * given null. setRelations replaces the reference and does not copy the elements.
	 */
	protected List<Relation>		relations					= new ArrayList<Relation>();
	protected MizeSceEntity			sourceEntity;
	/**
	 * Both boolean flags default to false until their setters are called.
	 */
	protected boolean				ignoreTargetReference;
	/**
	 * The id, code and type are stored apart from sourceEntity, and nothing here keeps them
	 * consistent with it.
	 */
	protected Long					sourceEntityId;
	protected Long					sourceEntityCode;
	protected String				sourceEntityType;
	protected boolean				skipFailureRelationLogs		= false;
	protected User					user;

	public List<Relation> getRelations() {
		return relations;
	}

	public void setRelations(List<Relation> relations) {
		this.relations = relations;
	}

	public MizeSceEntity getSourceEntity() {
		return sourceEntity;
	}

	public void setSourceEntity(MizeSceEntity sourceEntity) {
		this.sourceEntity = sourceEntity;
	}

	public boolean isIgnoreTargetReference() {
		return ignoreTargetReference;
	}

	public void setIgnoreTargetReference(boolean ignoreTargetReference) {
		this.ignoreTargetReference = ignoreTargetReference;
	}

	public Long getSourceEntityId() {
		return sourceEntityId;
	}

	public void setSourceEntityId(Long sourceEntityId) {
		this.sourceEntityId = sourceEntityId;
	}

	public String getSourceEntityType() {
		return sourceEntityType;
	}

	public void setSourceEntityType(String sourceEntityType) {
		this.sourceEntityType = sourceEntityType;
	}

	public boolean isSkipFailureRelationLogs() {
		return skipFailureRelationLogs;
	}

	public void setSkipFailureRelationLogs(boolean skipFailureRelationLogs) {
		this.skipFailureRelationLogs = skipFailureRelationLogs;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Long getSourceEntityCode() {
		return sourceEntityCode;
	}

	public void setSourceEntityCode(Long sourceEntityCode) {
		this.sourceEntityCode = sourceEntityCode;
	}

}
