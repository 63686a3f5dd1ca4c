package com.fenrora.quqianshou.core.example

/**
 * One off events for communication to the Activity/Fragment
 */
sealed class ExampleViewEvent {

    /**
     * Snackbar text is the clicked item's title; toasts carry counts or fetch errors.
     */
    data class ShowSnackbar(val message: String): ExampleViewEvent()

    data class ShowToast(val message: String): ExampleViewEvent()
}
