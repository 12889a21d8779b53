/*
 * Holds one search entity's definition as a mutable bean. It carries the ids that tie the entity
 * to a search template, text definitions for criteria, results, sort, facets, grouping, key fields
 * and the main and count queries, and the attribute lists that go with several of those
 * definitions. The inherited MizeSceEntityAudit supplies the id and the audit data, and equals and
 * hashCode fold it in through their super calls. Equality and hashing leave out lastAccessedTime,
 * groupByDefn and four attribute lists, so those can change without changing identity. getIsActive
 * is the only accessor that replaces the stored value; every other accessor stores or returns the
 * reference as given.
 */
package com.selvimex.domain.search;

import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.savedsearchdetail.SortAttribute;
import com.selvimex.domain.common.MizeSceEntityAudit;

import java.util.ArrayList;
import java.util.List;

/**
 * Most fields start null. The exceptions are the criteria, result, sort, key-field,
 * default-criteria, additional-criteria and group-by lists, which start as empty ArrayLists. Every
 * setter accepts null, and equals, hashCode and toString all handle null fields without failing.
 */
public class SearchEntityDefn extends MizeSceEntityAudit {

    /**
     * A fixed serialization id: if the class is serialized and this value changes, previously
     * written instances no longer deserialize.
     */
    private static final long serialVersionUID = -55498468414348736L;
    /**
     * Compared in equals and hashed, but equality also needs super.equals to hold, so a matching
     * searchEntityId alone does not make two instances equal.
     */
    private Long searchEntityId;
    private Long searchTemplateId;
    private String criteriaDefn;
    private String resultDefn;
    private Integer seqNo;
    /**
     * Kept exactly as set, which may be null or blank. Only getIsActive maps those to "N", while
     * equals, hashCode and toString read this raw value.
     */
    private String isActive;
    /**
     * Starts empty so callers can add items through the getter without a null check.
     * setCriteriaAttributes can still replace it with null, which equals and hashCode tolerate.
     */
    private List<SearchRequestAttribute> criteriaAttributes = new ArrayList<>();
    private List<SearchResponseAttribute> resultAttributes = new ArrayList<>();
    private String sortDefn;
    private List<SortAttribute> sortAttributes = new ArrayList<>();
    /**
     * Left out of equals, hashCode and toString, so updating it never changes an instance's
     * identity or hash.
     */
    private String lastAccessedTime;
    private String addlResultDefn;
    /**
     * Unlike most list fields this one starts null, as do facetAttrs and facetQueryAttrs. Callers
     * must set it or check for null before adding items through the getter.
     */
    private List<SearchResponseAttribute> addlResultAttributes;
    private String defaultCriteriaDefn;
    private String addlCriteriaDefn;
    private String countQueryDefn;
    private String queryDefn;
    private String templateType;
    private String facetDefn;
    private String facetRangeDefn;
    private String facetQueryDefn;
    private List<String> facetAttrs;
    private List<String> facetQueryAttrs;
    private String keyFieldDefinition;
    /**
     * Starts empty and, like defaultCriteriaAttributes, additionalCriteriaAttributes and
     * groupByAttributes below, is outside equals and hashCode. Edits to these lists therefore
     * leave the hash unchanged.
     */
    private List<SearchRequestAttribute> keyFieldDefinitionAttributes = new ArrayList<>();
    private List<SearchRequestAttribute> defaultCriteriaAttributes = new ArrayList<>();
    private List<SearchRequestAttribute> additionalCriteriaAttributes = new ArrayList<>();
    /**
     * Neither this nor groupByAttributes is compared, hashed or printed by toString.
     */
    private String groupByDefn;
    private List<SearchRequestAttribute> groupByAttributes = new ArrayList<>();
    private String displayType;

    /**
     * @return the id
     */
    @Override
    public Long getId() {
        // Returns the id field inherited from MizeSceEntityAudit, which is distinct from the
        // searchEntityId field declared here.
        return id;
    }

    /**
     * @return the searchEntityId
     */
    public Long getSearchEntityId() {
        return searchEntityId;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Starts from the superclass hash and folds in 24 fields in a fixed order with the
        // multiply-by-31 step, counting null as 0. The field set matches equals exactly, which
        // keeps equal instances' hashes equal, so a field added to one method must be added to the
        // other. Lists hash by content, so changing a list obtained from a getter changes the
        // hash. Do not alter an instance while it is a key in a hash-based collection.
        final int prime = 31;
        // Worked case: if super.hashCode() is h and every field below is null, each of the 24
        // steps multiplies by 31 and adds 0. The result is h times 31 to the 24th power, wrapped
        // by int overflow.
        int result = super.hashCode();
        result = prime * result + ((addlResultAttributes == null) ? 0 : addlResultAttributes.hashCode());
        result = prime * result + ((addlResultDefn == null) ? 0 : addlResultDefn.hashCode());
        result = prime * result + ((countQueryDefn == null) ? 0 : countQueryDefn.hashCode());
        result = prime * result + ((criteriaAttributes == null) ? 0 : criteriaAttributes.hashCode());
        result = prime * result + ((criteriaDefn == null) ? 0 : criteriaDefn.hashCode());
        result = prime * result + ((defaultCriteriaDefn == null) ? 0 : defaultCriteriaDefn.hashCode());
        result = prime * result + ((addlCriteriaDefn == null) ? 0 : addlCriteriaDefn.hashCode());
        result = prime * result + ((facetAttrs == null) ? 0 : facetAttrs.hashCode());
        result = prime * result + ((facetDefn == null) ? 0 : facetDefn.hashCode());
        result = prime * result + ((facetQueryAttrs == null) ? 0 : facetQueryAttrs.hashCode());
        result = prime * result + ((facetQueryDefn == null) ? 0 : facetQueryDefn.hashCode());
        result = prime * result + ((facetRangeDefn == null) ? 0 : facetRangeDefn.hashCode());
        result = prime * result + ((isActive == null) ? 0 : isActive.hashCode());
        result = prime * result + ((queryDefn == null) ? 0 : queryDefn.hashCode());
        result = prime * result + ((resultAttributes == null) ? 0 : resultAttributes.hashCode());
        result = prime * result + ((resultDefn == null) ? 0 : resultDefn.hashCode());
        result = prime * result + ((searchEntityId == null) ? 0 : searchEntityId.hashCode());
        result = prime * result + ((searchTemplateId == null) ? 0 : searchTemplateId.hashCode());
        result = prime * result + ((seqNo == null) ? 0 : seqNo.hashCode());
        result = prime * result + ((sortAttributes == null) ? 0 : sortAttributes.hashCode());
        result = prime * result + ((sortDefn == null) ? 0 : sortDefn.hashCode());
        result = prime * result + ((templateType == null) ? 0 : templateType.hashCode());
        result = prime * result + ((keyFieldDefinition == null) ? 0 : keyFieldDefinition.hashCode());
        result = prime * result + ((displayType == null) ? 0 : displayType.hashCode());
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // The same reference returns true before any field is compared.
        if (this == obj) {
            return true;
        }
        // The superclass must agree first, so inherited audit state and id take part in equality.
        // obj is dereferenced by getClass on the next check, which relies on super.equals
        // returning false for null.
        if (!super.equals(obj)) {
            return false;
        }
        // Requires an exact class match, so an instance never equals a subclass instance even with
        // identical fields, keeping equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        // Each block below compares one field null-safely: two nulls match, a single null fails,
        // and otherwise the value's own equals decides. The first mismatch returns false
        // immediately.
        SearchEntityDefn other = (SearchEntityDefn) obj;
        // Lists compare element by element in order under List.equals. The same attributes in
        // another order, or null against an empty list, make two definitions unequal.
        if (addlResultAttributes == null) {
            if (other.addlResultAttributes != null) {
                return false;
            }
        } else if (!addlResultAttributes.equals(other.addlResultAttributes)) {
            return false;
        }
        if (addlResultDefn == null) {
            if (other.addlResultDefn != null) {
                return false;
            }
        } else if (!addlResultDefn.equals(other.addlResultDefn)) {
            return false;
        }
        if (countQueryDefn == null) {
            if (other.countQueryDefn != null) {
                return false;
            }
        } else if (!countQueryDefn.equals(other.countQueryDefn)) {
            return false;
        }
        if (criteriaAttributes == null) {
            if (other.criteriaAttributes != null) {
                return false;
            }
        } else if (!criteriaAttributes.equals(other.criteriaAttributes)) {
            return false;
        }
        if (criteriaDefn == null) {
            if (other.criteriaDefn != null) {
                return false;
            }
        } else if (!criteriaDefn.equals(other.criteriaDefn)) {
            return false;
        }
        if (defaultCriteriaDefn == null) {
            if (other.defaultCriteriaDefn != null) {
                return false;
            }
        } else if (!defaultCriteriaDefn.equals(other.defaultCriteriaDefn)) {
            return false;
        }
        if (facetAttrs == null) {
            if (other.facetAttrs != null) {
                return false;
            }
        } else if (!facetAttrs.equals(other.facetAttrs)) {
            return false;
        }
        if (facetDefn == null) {
            if (other.facetDefn != null) {
                return false;
            }
        } else if (!facetDefn.equals(other.facetDefn)) {
            return false;
        }
        if (facetQueryAttrs == null) {
            if (other.facetQueryAttrs != null) {
                return false;
            }
        } else if (!facetQueryAttrs.equals(other.facetQueryAttrs)) {
            return false;
        }
        if (facetQueryDefn == null) {
            if (other.facetQueryDefn != null) {
                return false;
            }
        } else if (!facetQueryDefn.equals(other.facetQueryDefn)) {
            return false;
        }
        if (facetRangeDefn == null) {
            if (other.facetRangeDefn != null) {
                return false;
            }
        } else if (!facetRangeDefn.equals(other.facetRangeDefn)) {
            return false;
        }
        // Compares the raw value, so null, blank and "N" are unequal here even though getIsActive
        // returns "N" for all three. For example, an instance holding null and one holding "N"
        // read the same but fail this check.
        if (isActive == null) {
            if (other.isActive != null) {
                return false;
            }
        } else if (!isActive.equals(other.isActive)) {
            return false;
        }
        if (queryDefn == null) {
            if (other.queryDefn != null) {
                return false;
            }
        } else if (!queryDefn.equals(other.queryDefn)) {
            return false;
        }
        if (resultAttributes == null) {
            if (other.resultAttributes != null) {
                return false;
            }
        } else if (!resultAttributes.equals(other.resultAttributes)) {
            return false;
        }
        if (resultDefn == null) {
            if (other.resultDefn != null) {
                return false;
            }
        } else if (!resultDefn.equals(other.resultDefn)) {
            return false;
        }
        if (searchEntityId == null) {
            if (other.searchEntityId != null) {
                return false;
            }
        } else if (!searchEntityId.equals(other.searchEntityId)) {
            return false;
        }
        if (searchTemplateId == null) {
            if (other.searchTemplateId != null) {
                return false;
            }
        } else if (!searchTemplateId.equals(other.searchTemplateId)) {
            return false;
        }
        if (seqNo == null) {
            if (other.seqNo != null) {
                return false;
            }
        } else if (!seqNo.equals(other.seqNo)) {
            return false;
        }
        if (sortAttributes == null) {
            if (other.sortAttributes != null) {
                return false;
            }
        } else if (!sortAttributes.equals(other.sortAttributes)) {
            return false;
        }
        if (sortDefn == null) {
            if (other.sortDefn != null) {
                return false;
            }
        } else if (!sortDefn.equals(other.sortDefn)) {
            return false;
        }
        if (templateType == null) {
            if (other.templateType != null) {
                return false;
            }
        } else if (!templateType.equals(other.templateType)) {
            return false;
        }
        if (keyFieldDefinition == null) {
            if (other.keyFieldDefinition != null) {
                return false;
            }
        } else if (!keyFieldDefinition.equals(other.keyFieldDefinition)) {
            return false;
        }
        if (displayType == null) {
            if (other.displayType != null) {
                return false;
            }
        } else if (!displayType.equals(other.displayType)) {
            return false;
        }
        // Checked last, while hashCode folds it in seventh. Order does not matter for consistency;
        // only the set of compared fields must match hashCode.
        if (addlCriteriaDefn == null) {
            if (other.addlCriteriaDefn != null) {
                return false;
            }
        } else if (!addlCriteriaDefn.equals(other.addlCriteriaDefn)) {
            return false;
        }
        // Reached only when the superclass and all 24 compared fields agree.
        return true;
    }

    /**
     * @param searchEntityId
     *            the searchEntityId to set
     */
    public void setSearchEntityId(Long searchEntityId) {
        this.searchEntityId = searchEntityId;
    }

    /**
     * @return the searchTemplateId
     */
    public Long getSearchTemplateId() {
        return searchTemplateId;
    }

    /**
     * @param searchTemplateId
     *            the searchTemplateId to set
     */
    public void setSearchTemplateId(Long searchTemplateId) {
        this.searchTemplateId = searchTemplateId;
    }

    /**
     * @return the criteriaDefn
     */
    public String getCriteriaDefn() {
        return criteriaDefn;
    }

    /**
     * @param criteriaDefn
     *            the criteriaDefn to set
     */
    public void setCriteriaDefn(String criteriaDefn) {
        this.criteriaDefn = criteriaDefn;
    }

    /**
     * @return the resultDefn
     */
    public String getResultDefn() {
        return resultDefn;
    }

    /**
     * @param resultDefn
     *            the resultDefn to set
     */
    public void setResultDefn(String resultDefn) {
        this.resultDefn = resultDefn;
    }

    /**
     * @return the seqNo
     */
    public Integer getSeqNo() {
        return seqNo;
    }

    /**
     * @param seqNo
     *            the seqNo to set
     */
    public void setSeqNo(Integer seqNo) {
        this.seqNo = seqNo;
    }

    /**
     * @return the isActive
     */
    public String getIsActive() {
        // Null, empty or whitespace-only values map to "N". For example, "  " trims to length 0
        // and yields "N", while " Y " passes the check and is returned untrimmed as " Y ".
        if (isActive == null || isActive.trim().length() == 0) {
            return "N";
        }
        return isActive;
    }

    /**
     * @param isActive
     *            the isActive to set
     */
    public void setIsActive(String isActive) {
        // Stores the value without trimming or defaulting, so the "N" substitution happens only on
        // read through getIsActive.
        this.isActive = isActive;
    }

    /**
     * @return the addlCriteriaDefn
     */
    public String getAddlCriteriaDefn() {
        return addlCriteriaDefn;
    }

    /**
     * @param addlCriteriaDefn the addlCriteriaDefn to set
     */
    public void setAddlCriteriaDefn(String addlCriteriaDefn) {
        this.addlCriteriaDefn = addlCriteriaDefn;
    }

    /**
     * @return the additionalCriteriaAttributes
     */
    public List<SearchRequestAttribute> getAdditionalCriteriaAttributes() {
        // Returns the live list; changes made through it do not affect equals, hashCode or
        // toString.
        return additionalCriteriaAttributes;
    }

    /**
     * @param additionalCriteriaAttributes the additionalCriteriaAttributes to set
     */
    public void setAdditionalCriteriaAttributes(List<SearchRequestAttribute> additionalCriteriaAttributes) {
        // Stores the caller's list itself, so the caller's later edits show up here, and passing
        // null replaces the empty default.
        this.additionalCriteriaAttributes = additionalCriteriaAttributes;
    }

    /**
     * @return the criteriaAttributes
     */
    public List<SearchRequestAttribute> getCriteriaAttributes() {
        // Returns the live list, so items added through it become part of this definition's
        // equality and hash.
        return criteriaAttributes;
    }

    /**
     * @return the resultAttributes
     */
    public List<SearchResponseAttribute> getResultAttributes() {
        return resultAttributes;
    }

    /**
     * @param criteriaAttributes
     *            the criteriaAttributes to set
     */
    public void setCriteriaAttributes(List<SearchRequestAttribute> criteriaAttributes) {
        // Keeps the caller's list reference rather than copying it, so the caller's later changes
        // alter equals and hashCode. Passing null replaces the empty default list.
        this.criteriaAttributes = criteriaAttributes;
    }

    /**
     * @param resultAttributes
     *            the resultAttributes to set
     */
    public void setResultAttributes(List<SearchResponseAttribute> resultAttributes) {
        // Same reference semantics as setCriteriaAttributes: the list is shared, and null replaces
        // the initial empty list.
        this.resultAttributes = resultAttributes;
    }

    /**
     * @return the sortDefn
     */
    public String getSortDefn() {
        return sortDefn;
    }

    /**
     * @param sortDefn
     *            the sortDefn to set
     */
    public void setSortDefn(String sortDefn) {
        this.sortDefn = sortDefn;
    }

    /**
     * @return the sortAttributes
     */
    public List<SortAttribute> getSortAttributes() {
        // Returns the live list; sort attributes compare in order, so reordering them changes
        // equality.
        return sortAttributes;
    }

    /**
     * @param sortAttributes
     *            the sortAttributes to set
     */
    public void setSortAttributes(List<SortAttribute> sortAttributes) {
        this.sortAttributes = sortAttributes;
    }

    /**
     * @return the lastAccessedTime
     */
    public String getLastAccessedTime() {
        return lastAccessedTime;
    }

    /**
     * @param lastAccessedTime
     *            the lastAccessedTime to set
     */
    public void setLastAccessedTime(String lastAccessedTime) {
        this.lastAccessedTime = lastAccessedTime;
    }

    /**
     * @return the addlResultDefn
     */
    public String getAddlResultDefn() {
        return addlResultDefn;
    }

    /**
     * @param addlResultDefn
     *            the addlResultDefn to set
     */
    public void setAddlResultDefn(String addlResultDefn) {
        this.addlResultDefn = addlResultDefn;
    }

    /**
     * @return the addlResultAttributes
     */
    public List<SearchResponseAttribute> getAddlResultAttributes() {
        // Can return null until setAddlResultAttributes is called, because the field has no
        // default list.
        return addlResultAttributes;
    }

    /**
     * @param addlResultAttributes
     *            the addlResultAttributes to set
     */
    public void setAddlResultAttributes(List<SearchResponseAttribute> addlResultAttributes) {
        // Stores the reference as given; a null here is treated as distinct from an empty list in
        // equals.
        this.addlResultAttributes = addlResultAttributes;
    }

    /**
     * @return the defaultCriteriaDefn
     */
    public String getDefaultCriteriaDefn() {
        return defaultCriteriaDefn;
    }

    /**
     * @param defaultCriteriaDefn
     *            the defaultCriteriaDefn to set
     */
    public void setDefaultCriteriaDefn(String defaultCriteriaDefn) {
        this.defaultCriteriaDefn = defaultCriteriaDefn;
    }

    /**
     * @return the countQueryDefn
     */
    public String getCountQueryDefn() {
        return countQueryDefn;
    }

    /**
     * @param countQueryDefn
     *            the countQueryDefn to set
     */
    public void setCountQueryDefn(String countQueryDefn) {
        this.countQueryDefn = countQueryDefn;
    }

    /**
     * @return the queryDefn
     */
    public String getQueryDefn() {
        return queryDefn;
    }

    /**
     * @param queryDefn
     *            the queryDefn to set
     */
    public void setQueryDefn(String queryDefn) {
        this.queryDefn = queryDefn;
    }

    /**
     * @return the templateType
     */
    public String getTemplateType() {
        return templateType;
    }

    /**
     * @param templateType
     *            the templateType to set
     */
    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    /**
     * @return the facetDefn
     */
    public String getFacetDefn() {
        return facetDefn;
    }

    /**
     * @param facetDefn
     *            the facetDefn to set
     */
    public void setFacetDefn(String facetDefn) {
        this.facetDefn = facetDefn;
    }

    /**
     * @return the facetRangeDefn
     */
    public String getFacetRangeDefn() {
        return facetRangeDefn;
    }

    /**
     * @param facetRangeDefn
     *            the facetRangeDefn to set
     */
    public void setFacetRangeDefn(String facetRangeDefn) {
        this.facetRangeDefn = facetRangeDefn;
    }

    /**
     * @return the facetQueryDefn
     */
    public String getFacetQueryDefn() {
        return facetQueryDefn;
    }

    /**
     * @param facetQueryDefn
     *            the facetQueryDefn to set
     */
    public void setFacetQueryDefn(String facetQueryDefn) {
        this.facetQueryDefn = facetQueryDefn;
    }

    /**
     * @return the facetAttrs
     */
    public List<String> getFacetAttrs() {
        // Can return null until setFacetAttrs is called, because the field has no default.
        return facetAttrs;
    }

    /**
     * @param facetAttrs
     *            the facetAttrs to set
     */
    public void setFacetAttrs(List<String> facetAttrs) {
        this.facetAttrs = facetAttrs;
    }

    /**
     * @return the facetQueryAttrs
     */
    public List<String> getFacetQueryAttrs() {
        // Can return null until setFacetQueryAttrs is called, for the same reason as
        // getFacetAttrs.
        return facetQueryAttrs;
    }

    /**
     * @param facetQueryAttrs
     *            the facetQueryAttrs to set
     */
    public void setFacetQueryAttrs(List<String> facetQueryAttrs) {
        this.facetQueryAttrs = facetQueryAttrs;
    }

    /**
     * @return the defaultCriteriaAttributes
     */
    public List<SearchRequestAttribute> getDefaultCriteriaAttributes() {
        // Returns the live list; edits to it leave equals and hashCode unchanged because this list
        // is not compared.
        return defaultCriteriaAttributes;
    }

    /**
     * @param defaultCriteriaAttributes
     *            the defaultCriteriaAttributes to set
     */
    public void setDefaultCriteriaAttributes(List<SearchRequestAttribute> defaultCriteriaAttributes) {
        // Shares the caller's list; null replaces the empty default.
        this.defaultCriteriaAttributes = defaultCriteriaAttributes;
    }

    /**
     * The stored text is returned as is; toString never prints it.
     */
    public String getGroupByDefn() {
        return groupByDefn;
    }

    public void setGroupByDefn(String groupByDefn) {
        this.groupByDefn = groupByDefn;
    }

    /**
     * Returns the live, initially empty list; changes to it do not affect equality or hashing.
     */
    public List<SearchRequestAttribute> getGroupByAttributes() {
        return groupByAttributes;
    }

    public void setGroupByAttributes(List<SearchRequestAttribute> groupByAttributes) {
        // Shares the caller's list; null replaces the empty default.
        this.groupByAttributes = groupByAttributes;
    }

    /**
     * @return the keyFieldDefinition
     */
    public String getKeyFieldDefinition() {
        // Compared in equals and hashed, unlike its companion attribute list.
        return keyFieldDefinition;
    }

    /**
     * @param keyFieldDefinition the keyFieldDefinition to set
     */
    public void setKeyFieldDefinition(String keyFieldDefinition) {
        this.keyFieldDefinition = keyFieldDefinition;
    }

    /**
     * @return the keyFieldDefinitionAttributes
     */
    public List<SearchRequestAttribute> getKeyFieldDefinitionAttributes() {
        // Returns the live list; it is not compared, hashed or printed, so changes to it go unseen
        // by equals, hashCode and toString.
        return keyFieldDefinitionAttributes;
    }

    /**
     * @param keyFieldDefinitionAttributes the keyFieldDefinitionAttributes to set
     */
    public void setKeyFieldDefinitionAttributes(List<SearchRequestAttribute> keyFieldDefinitionAttributes) {
        // Shares the caller's list; null replaces the empty default.
        this.keyFieldDefinitionAttributes = keyFieldDefinitionAttributes;
    }

    /**
     * @return the displayType
     */
    public String getDisplayType() {
        return displayType;
    }

    /**
     * @param displayType the displayType to set
     */
    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Prints the raw isActive, so a null value shows as "null" rather than the "N" from
        // getIsActive. Superclass fields, lastAccessedTime, addlCriteriaDefn, groupByDefn and the
        // key-field, default-criteria, additional-criteria and group-by lists are not printed.
        // Lists render through their elements' own toString.
        return "SearchEntityDefn [searchEntityId=" + searchEntityId + ", searchTemplateId=" + searchTemplateId
                + ", criteriaDefn=" + criteriaDefn + ", resultDefn=" + resultDefn + ", seqNo=" + seqNo + ", isActive="
                + isActive + ", criteriaAttributes=" + criteriaAttributes + ", resultAttributes=" + resultAttributes
                + ", sortDefn=" + sortDefn + ", sortAttributes=" + sortAttributes + ", addlResultDefn=" + addlResultDefn
                + ", addlResultAttributes=" + addlResultAttributes + ", defaultCriteriaDefn=" + defaultCriteriaDefn
                + ", countQueryDefn=" + countQueryDefn + ", queryDefn=" + queryDefn + ", templateType=" + templateType
                + ", facetDefn=" + facetDefn + ", facetRangeDefn=" + facetRangeDefn + ", facetQueryDefn="
                + facetQueryDefn + ", facetAttrs=" + facetAttrs + ", facetQueryAttrs=" + facetQueryAttrs
                + ", keyFieldDefinition=" + keyFieldDefinition + ", displayType=" + displayType + "]";
    }

}
