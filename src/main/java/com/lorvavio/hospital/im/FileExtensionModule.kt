package com.lorvavio.hospital.im

import io.rong.imkit.DefaultExtensionModule

/** The conversation input bar's extension that MyApp puts in place of the default one, for sending files. */
class FileExtensionModule : DefaultExtensionModule()
