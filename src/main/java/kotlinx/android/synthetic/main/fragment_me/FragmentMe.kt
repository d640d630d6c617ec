// Stands in for the Kotlin Android Extensions synthetic views of R.layout.fragment_me (the plugin
// does not exist for Maven): each property looks its view up in the fragment's view.
package kotlinx.android.synthetic.main.fragment_me

import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView
import com.privemex.tmspgj.R

/** 功能宫格 */
val Fragment.rvMine: RecyclerView
    get() = view!!.findViewById(R.id.rvMine)

/** 版本号 */
val Fragment.edition: TextView
    get() = view!!.findViewById(R.id.edition)

/** 头部（头像、昵称、会员有效期） */
val Fragment.item: View
    get() = view!!.findViewById(R.id.item)

/** 退出登录 */
val Fragment.logout: View
    get() = view!!.findViewById(R.id.logout)

/** 头像 */
val Fragment.head_view: RoundedImageView
    get() = view!!.findViewById(R.id.head_view)

/** 用户名称，界面已销毁时为 null */
val Fragment.tvName: TextView?
    get() = view?.findViewById(R.id.tvName)

/** 会员有效期，界面已销毁时为 null */
val Fragment.tvTime: TextView?
    get() = view?.findViewById(R.id.tvTime)
