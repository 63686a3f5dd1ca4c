/*
 * Mutable requested-song record: songCode, uid and duration default to zero; musicName starts
 * empty but is nullable, other strings start null.
 */
package com.fenrora.commonlibrary.bean

data class OnRequestMusicBean(var songCode: Long=0,
                              var uid: Int=0,
                                var musicName: String? = "",
                                    var poster: String? = null,
                                    var duration: Long = 0,
                                    var singer: String? = null,
                                    var id: String? = null)
