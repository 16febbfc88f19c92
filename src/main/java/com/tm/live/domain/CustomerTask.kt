/*
 * A section entry for a Task list: either a header row with a title or a Task item tagged with a
 * group.
 */
package com.tm.live.domain

import com.chad.library.adapter.base.entity.SectionEntity

class CustomerTask : SectionEntity<Task> {
    var group: Int = -1

    constructor(t: Task, group: Int) : super(t) {
        this.group = group
    }

    /**
     * Header rows keep group at -1.
     */
    constructor(isHeader: Boolean, header: String) : super(isHeader, header)
}
