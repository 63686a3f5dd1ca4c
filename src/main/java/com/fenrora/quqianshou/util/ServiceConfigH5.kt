/*
 * Page URLs built once, when the file's class is initialized, by appending a page query fragment
 * to Config.BASE_XIEYII_H5, so the base must already end in a form that accepts these parameters.
 */
@file:JvmName("ServiceConfigH5")

package com.fenrora.quqianshou.util

val downloadApp = Config.BASE_XIEYII_H5 + "page=bindDownload"

val agreement = Config.BASE_XIEYII_H5 + "page=regulation&type=agreement"

val privacy = Config.BASE_XIEYII_H5 + "page=regulation&type=privacy"

val levelExplain = Config.BASE_XIEYII_H5 + "page=levelExplain"

val inviteActivityTodo = Config.BASE_XIEYII_H5 + "page=inviteActivityTodo"

val inviteActivityRule = Config.BASE_XIEYII_H5 + "page=inviteActivityRule"

val loginProblem = Config.BASE_XIEYII_H5 + "page=loginProblem"
