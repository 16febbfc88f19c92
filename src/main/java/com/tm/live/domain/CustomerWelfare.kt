/*
 * A section entry for Welfare rows. Unlike CustomerTask, its headers also take a group, so group
 * stays -1 only when a caller passes -1.
 */
package com.tm.live.domain

import com.chad.library.adapter.base.entity.SectionEntity

class CustomerWelfare : SectionEntity<Welfare> {
    var group: Int = -1

    constructor(t: Welfare, group: Int) : super(t) {
        this.group = group
    }

    constructor(isHeader: Boolean, header: String, group: Int) : super(isHeader, header) {
        this.group = group

    }
}
