/*
 * Shows the login prompt for ordering, with three debounced actions that each log an analytics
 * event first. Login hands off to the hosting MainActivity's startLogin. The password-reset link
 * and the register button open external member pages through openUri. The binding is created in
 * onViewCreated, so it exists only once the view does.
 */
package jp.co.sydato.crm.adk.ui.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import jp.co.sydato.crm.adk.databinding.FragmentOrderLoginBinding
import jp.co.sydato.crm.adk.ui.BaseFragment
import jp.co.sydato.crm.adk.ui.main.MainActivity
import jp.co.sydato.crm.adk.util.applyUnderline
import jp.co.sydato.crm.adk.util.openUri
import jp.co.sydato.crm.adk.util.setDebouncedClickListener
import jp.co.tullys.app.R

class LoginFragment : BaseFragment() {
    /**
     * Assigned in onViewCreated, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentOrderLoginBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_order_login, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = DataBindingUtil.bind<FragmentOrderLoginBinding>(view)!!
        // Underlines the password-reset text so it reads as a link. The same view also gets the
        // click listener below.
        binding.tvLinkForgetPw.applyUnderline()
        // ログイン タップ
        binding.btnLogin.setDebouncedClickListener {
            analytics.logEvent("mo_tab_login")
            (requireActivity() as MainActivity).startLogin()
        }
        // パスワードを忘れると 忘れた方はこちらをタップ
        binding.tvLinkForgetPw.setDebouncedClickListener {
            openPasswordReset()
        }
        // 会員登録
        binding.btnRegister.setDebouncedClickListener {
            openRegister()
        }
    }

    // パスワード忘れ画面
    private fun openPasswordReset() {
        analytics.logEvent("mo_tab_password_reset")
        // requireActivity throws IllegalStateException if the fragment is no longer attached when
        // the tap arrives.
        requireActivity().openUri("https://members.example/password/request")
    }

    // 会員登録画面
    private fun openRegister() {
        analytics.logEvent("mo_tab_register")
        // The URI is opened through the host activity, so the register page is shown outside this
        // fragment.
        requireActivity().openUri("https://members.example/provisional")
    }
}
