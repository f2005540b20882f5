/*
 * Retrofit service of MainActivityRetrofit: posts a name and a job as form fields and receives
 * the record the API creates from them.
 */
package com.mobile.psi.psipedidos3.conexaoRetrofit;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface Methods {

    @FormUrlEncoded
    @POST("api/users")
    Call<Model> getUserData(@Field("name") String name, @Field("job") String job);
}
