/*
 * Shows a grid of product images, loading each picture from the internal database while a spinner
 * is displayed. Binding a row tags its image view with the current item and starts a query for
 * that item's image. The query runs through DatabaseInterna.operacaoDatabaseInterna on the
 * AsyncTask thread pool and hands the result to a callback. The callback uses the tag to drop
 * results for a row that has since been rebound. It then decodes the stored blob, or loads a
 * fallback drawable through Picasso when no row matches. Taps on a tile go to the listener passed
 * in with the adapter position.
 */
package com.mobile.psi.psipedidos3.moduloVendedorInterno.selecaoInterno;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.activityMain.LinearLayoutQuadrado;
import com.mobile.psi.psipedidos3.moduloVendedorInterno.DatabaseInterna;
import com.mobile.psi.psipedidos3.selecao.SelecaoPOJO;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ImagemAdapterInterno extends RecyclerView.Adapter<ImagemAdapterInterno.ViewHolderIMG> {
    private final List<SelecaoPOJO> CLASSE ;
    private final Context context;
    /**
     * Called directly from every tile tap with no null check, so it must be supplied.
     */
    private final MyAdapterListener onClickListener;

    public interface MyAdapterListener {
        void cliqueCardview(View v, int position);
    }

    @Override
    public ViewHolderIMG onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.lista_imagens, viewGroup, false);
        return new ViewHolderIMG(v);
    }

    //é o responsavel por cada item posicionado na tela
    @Override
    public void onBindViewHolder(@NonNull ViewHolderIMG holder, int position) {

        // Reset on every bind so a recycled tile starts with the default grey.
        holder.linearQuadrado.setBackgroundColor(ContextCompat.getColor(context, R.color.cinzaBotaoSistema));

        final SelecaoPOJO classeSELECT = CLASSE.get(position);

        final String ctrProduto = classeSELECT.getmCampo1();
        final String sequenciaProduto = classeSELECT.getmCampo2();

        //ANIMAÇÃO BARRA DE LOADING
        final CircularProgressDrawable circularProgress = new CircularProgressDrawable(context);
        circularProgress.setStrokeWidth(5f);
        circularProgress.setCenterRadius(30f);
        circularProgress.start();

        // Cancels any Picasso fallback still pending for this view from an earlier bind, so it
        // can't land on the new item.
        Picasso.get().cancelRequest(holder.imagemProduto);
        // The tag records which item this view belongs to now; the query callback compares against
        // it by reference.
        holder.imagemProduto.setTag(classeSELECT);
        holder.imagemProduto.setImageDrawable(circularProgress);

        final ArrayList<String> valores = new ArrayList<>();
        // Selects at most one 'PRD' image matching the item's first and second fields, which are
        // placed in the SQL text as is; for first field "15" and second field "2" the condition
        // reads img_controle = 15 AND img_sequencia =2.
        valores.add("SELECT img_imagem  FROM 's_database_entidade'_imagem.imagem  WHERE img_controle = " + ctrProduto + " AND img_sequencia =" + sequenciaProduto + " AND img_tipo = 'PRD' LIMIT 1 ");

        new DatabaseInterna.operacaoDatabaseInterna(context,false, "SELECT",valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
            @Override
            public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {

                // Stopped on every callback, so when the query fails, no blob exists or a
                // SQLException occurs, the frozen spinner stays as the image.
                circularProgress.stop();

                if(realizouOperacao && resultado != null) {
                    try {

                        // If the holder was rebound while the query ran, the tag now holds a
                        // different item, so this result is closed and dropped rather than shown
                        // on the wrong row.
                        if(holder.imagemProduto.getTag() != classeSELECT){
                            resultado.close();
                            return;
                        }

                        if(resultado.next()){

                            final Blob ablob = resultado.getBlob("img_imagem");

                            if(ablob != null){
                                // Blob positions start at 1, so this reads the whole blob; its
                                // length is cast to int.
                                byte[] imagemDecodificada = ablob.getBytes(1, (int) ablob.length());
                                Bitmap imagem = BitmapFactory.decodeByteArray(imagemDecodificada, 0, imagemDecodificada.length);
                                holder.imagemProduto.setImageBitmap(imagem);
                            }

                        }else{
                            // No matching row, so a generic product drawable is shown, with the
                            // memory cache neither read nor written.
                            Picasso.get()
                                    .load(R.drawable.ic_produto_tem_imagem)
                                    .placeholder(circularProgress)
                                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                    .into(holder.imagemProduto);
                        }

                        resultado.close();

                    } catch (SQLException e) {

                        // Errors are only logged; the row keeps whatever image it already had.
                        e.printStackTrace();
                    }
                }

            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public int getItemCount() {
        return CLASSE.size();
    }

    class ViewHolderIMG extends RecyclerView.ViewHolder {
        private final LinearLayoutQuadrado linearQuadrado ;

        ImageView imagemProduto;

        ViewHolderIMG(final View itemView) {
            super(itemView);
            linearQuadrado =  itemView.findViewById(R.id.itemListaImagem);

            imagemProduto = itemView.findViewById(R.id.listaImagemImageview);

            linearQuadrado.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAbsoluteAdapterPosition can return RecyclerView.NO_POSITION (-1) while
                    // the holder is not bound, and the listener receives that value unchanged.
                    onClickListener.cliqueCardview( view ,getAbsoluteAdapterPosition() );
                }
            });

        }

    }

    //adicionar o array list
    public ImagemAdapterInterno(List<SelecaoPOJO> selecaoPOJOS, Context context, MyAdapterListener listener ){

        // Stores the list and listener as given; getItemCount and onBindViewHolder read this list
        // directly, so it must be non-null.
        this.CLASSE = selecaoPOJOS;
        this.context = context;
        this.onClickListener = listener;

    }

}
