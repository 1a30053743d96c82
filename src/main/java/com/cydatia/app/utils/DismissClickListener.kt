/*
 * Shared stateless listener that dismisses whichever SweetAlertDialog was clicked, so one instance
 * can serve as any dialog's cancel action.
 */
package com.cydatia.app.utils

import com.base.common.view.sweetAlert.SweetAlertDialog

internal object DismissClickListener: SweetAlertDialog.OnSweetClickListener {

    override fun onClick(sDialog: SweetAlertDialog) {
        sDialog.dismiss()
    }

}
