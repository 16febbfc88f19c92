/*
 * Pairs a title with its Task entries; a missing list key leaves the list empty.
 */
package com.tm.live.domain

import com.alibaba.fastjson.annotation.JSONField

data class TaskListBean(
    @param:JSONField(name = "list")
    var list: List<Task> = emptyList(),
    @param:JSONField(name = "title")
    var title: String = ""
)
