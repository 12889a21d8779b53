/*
 * Callback handed the cross-reference entry that was chosen.
 */
package com.selvimex.support.common;

import com.selvimex.domain.xref.EntityXRef;

public interface SupportXrefListener
{
    void getSelectedXrefValue(EntityXRef entityXRef);
}
