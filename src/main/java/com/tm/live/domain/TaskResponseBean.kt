/*
 * Groups a response's slide and task lists; both start as empty lists until parsed values replace
 * them.
 */
package com.tm.live.domain

import com.alibaba.fastjson.annotation.JSONField

data class TaskResponseBean(
        @JSONField(name = "slide")
        var slide: List<AnchorItemBean.SlideBean> = listOf(),
        @JSONField(name = "task")
        var task: List<TaskListBean> = listOf()
)
