/*
 * Binds the loaded document rows to cards in a RecyclerView and hands taps back to the owning
 * screen. The adapter keeps the caller's list object rather than a copy, so rows the caller adds
 * appear once the caller calls a notify method. Each holder looks up its seven text views once. It
 * forwards card clicks, with the holder's current adapter position, to the
 * MyAdapterListenerDocumentos given to the constructor, which decides what to open.
 */
package com.mobile.psi.psipedidos3.moduloConsultas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.moduloClientes.ClientesPOJO;

import java.util.List;

public class DocumentosRealizadosAdapter extends RecyclerView.Adapter<DocumentosRealizadosAdapter.ViewHolderDr> {
    private final Context context;
    private DbHelper mydb;
    /**
     * The same list object the caller owns; getItemCount and onBindViewHolder read it live.
     */
    private final List<ClientesPOJO> CLASSE;

    /*  Interface para pegar o click e PASSAR para a tela dos produtos do item CLICADO */

    public interface MyAdapterListenerDocumentos {
        /**
         * posicao is the clicked card's adapter position, an index into the caller's list.
         */
        void cliqueCardview(View cardView, int posicao);
    }

    private final MyAdapterListenerDocumentos onClickListener;// added a Listener to RecyclerView Adapter constructor

    public DocumentosRealizadosAdapter(List<ClientesPOJO> pedidosPOJOS, Context context,MyAdapterListenerDocumentos listener) {
        this.CLASSE = pedidosPOJOS;
        this.context = context;
        this.onClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolderDr onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_documentos_realizados, parent, false);
        return new ViewHolderDr(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderDr holder, int position) {
        // Colours alternate by position parity: even rows (0, 2, …) get cinzaBotaoSistema and odd
        // rows get azulFundoCentral. The colour is set on every bind because a holder can be
        // recycled between even and odd rows.
        if (holder.getAbsoluteAdapterPosition() % 2 == 0) {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cinzaBotaoSistema));
        } else {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.azulFundoCentral));
        }
        mydb = DbHelper.getInstance(context);
        // Copies the row's seven fields in order onto campo1 to campo7.
        ClientesPOJO classeSELECT = CLASSE.get(position);
        holder.campo1.setText(classeSELECT.getmCampo1());
        holder.campo2.setText(classeSELECT.getmCampo2());
        holder.campo3.setText(classeSELECT.getmCampo3());
        holder.campo4.setText(classeSELECT.getmCampo4());
        holder.campo5.setText(classeSELECT.getmCampo5());
        holder.campo6.setText(classeSELECT.getmCampo6());
        holder.campo7.setText(classeSELECT.getmCampo7());
    }

    @Override
    public int getItemCount() {
        return CLASSE.size();
    }

    /**
     * Inner rather than static so the click handler can reach the adapter's onClickListener.
     */
    class ViewHolderDr extends RecyclerView.ViewHolder {
        TextView campo1;
        TextView campo2;
        TextView campo3;
        TextView campo4;
        TextView campo5;
        TextView campo6;
        TextView campo7;
        private final CardView cardView;

        /**
         * Views are looked up once per holder and reused on every bind.
         */
        public ViewHolderDr(View itemView) {
            super(itemView);
            this.cardView =  itemView.findViewById(R.id.cardviewDocumentosRealizados);
            this.campo1 =  itemView.findViewById(R.id.itemlistaDocumentoRealizado_Nota);
            this.campo2 =  itemView.findViewById(R.id.itemlistaDocumentoRealizado_Data);
            this.campo3 =  itemView.findViewById(R.id.itemlistaDocumentoRealizado_OperacaoDesc);
            this.campo4 =  itemView.findViewById(R.id.itemlistaDocumentoRealizado_Total);
            this.campo5 =  itemView.findViewById(R.id.itemlistaDocumentoRealizado_NotaControle);
            this.campo6 =  itemView.findViewById(R.id.itemlistaDocumentoRealizado_Cadastro);
            this.campo7 =  itemView.findViewById(R.id.itemlistaDocumentoRealizado_EmpresaControle);
            this.cardView.setOnClickListener(new View.OnClickListener() {//Adicionei o Listener

                @Override
                public void onClick(View v) {
                    //recebe(Activity Documentos realizados)
                    onClickListener.cliqueCardview(v, getAbsoluteAdapterPosition());
                }
            });
        }
    }
}
