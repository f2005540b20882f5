/*
 * Shows product images as square tiles, loading each from a local file path held in the item's
 * mCampo2. Each bind resets the tile background, shows a spinning placeholder and starts a Picasso
 * load that bypasses the memory cache. A tap on a tile passes the view and the holder's current
 * adapter position to the listener given to the constructor.
 */
package com.mobile.psi.psipedidos3.selecao;

import android.content.Context;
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
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class ImagemAdapter extends RecyclerView.Adapter<ImagemAdapter.ViewHolderIMG> {

    private final MyAdapterListener onClickListener;
    /**
     * Same list object the caller passed in; mCampo2 of each element must be a file path, because
     * it goes into new File.
     */
    private final List<SelecaoPOJO> CLASSE;
    private final Context context;

    public interface MyAdapterListener {
        void cliqueCardview(View v, int posicao);
    }

    public ImagemAdapter(List<SelecaoPOJO> selecaoPOJOS, Context context, MyAdapterListener listener) {
        this.CLASSE = selecaoPOJOS;
        this.context = context;
        this.onClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolderIMG onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lista_imagens, viewGroup, false);
        return new ViewHolderIMG(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderIMG holder, int position) {

        // Set on every bind, so a recycled tile always starts with the grey background.
        holder.linearQuadrado.setBackgroundColor(ContextCompat.getColor(context, R.color.cinzaBotaoSistema));

        SelecaoPOJO classeSELECT = CLASSE.get(position);

        String controle = classeSELECT.getmCampo1();
        String imagemCaminho = classeSELECT.getmCampo2();

        //Place Holder
        CircularProgressDrawable circularProgress = new CircularProgressDrawable(context);
        circularProgress.setStrokeWidth(5f);
        circularProgress.setCenterRadius(30f);
        circularProgress.start();

        //CARREGA A IMAGEM DO ARQUIVO LOCAL PARA O VIEW, SEM USAR CACHE DE MEMÓRIA
        Picasso.get().load(new File(imagemCaminho)).placeholder(circularProgress).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(holder.imagemProduto);
    }
    @Override
    public int getItemCount() {
        return CLASSE.size();
    }

    //===========================================================
    class ViewHolderIMG extends RecyclerView.ViewHolder {

        //===========================================================
        private final LinearLayoutQuadrado linearQuadrado;
        ImageView imagemProduto;

        //===========================================================
        ViewHolderIMG(@NonNull View itemView) {
            super(itemView);

            linearQuadrado = itemView.findViewById(R.id.itemListaImagem);
            imagemProduto = itemView.findViewById(R.id.listaImagemImageview);

            //===========================================================
            linearQuadrado.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.cliqueCardview(view, getAbsoluteAdapterPosition());
                }
            });
        }
    }
}
