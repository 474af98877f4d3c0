package com.pridanix.ktea.net.http

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface API {
    /**
     * 用于POST 方式请求网络，并自定义回调方法
     *
     * @param url    ：请求网址
     * @param params ：请求参数
     * @return Call<ResponseBody>
     */
    @FormUrlEncoded
    @POST
    fun postCall(@Url url: String?,
                 @FieldMap params: MutableMap<String, Any>?): Call<ResponseBody>

    /**
     * 用于Get 方式请求网络，并自定义回调方法
     *
     * @param url    ：请求网址
     * @param params ：请求参数
     * @return Call<ResponseBody>
     */
    @GET()
    fun getCall(@Url url: String?,
                @QueryMap params: MutableMap<String, Any>?): Call<ResponseBody>

    /**
     * 用于上传文件，并自定义回调方法
     *
     * @param url    ：请求网址
     * @param params ：请求参数
     * @return Call<ResponseBody>
     */
    @POST()
    @Multipart
    fun fileCall(@Url() url: String?,
                 @PartMap() params: MutableMap<String, RequestBody>?): Call<ResponseBody>

    /**
     * 用于Post 上传requestbody
     *
     */
    @POST
    fun postCall(@Url url: String?,
                 @Body params: RequestBody): Call<ResponseBody>

}
