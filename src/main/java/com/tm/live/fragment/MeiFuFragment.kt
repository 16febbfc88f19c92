/*
 * Fragment whose only behaviour is supplying the fragment_meifu layout resource.
 */
package com.tm.live.fragment

import com.tm.live.R

class MeiFuFragment : AbsFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_meifu

    override fun main() {

    }
}
