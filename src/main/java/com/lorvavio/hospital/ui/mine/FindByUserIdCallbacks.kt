package com.lorvavio.hospital.ui.mine

/** What findByUserId's callbacks reach: the model they fill. */
internal class FindByUserId1(val model: MineModel)

/** user/findByUserId success: FindByUserId1Success fills the model of the request. */
internal class FindByUserIdSuccess(request: FindByUserIdRequest) :
    (String) -> Unit by FindByUserId1Success(FindByUserId1(request.model))

/** user/findByUserId failure: FindByUserId1Error posts to the model of the request. */
internal class FindByUserIdError(request: FindByUserIdRequest) :
    (String) -> Unit by FindByUserId1Error(FindByUserId1(request.model))
