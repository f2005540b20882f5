/*
 * Feeds a RecyclerView with promotion rows taken from a list of PedidosPOJO. Fields 1 to 4 fill
 * the controle, descricao, quantidade and valor views, and one unit string is shared by every row.
 * Rows alternate between two card colours by position. Card taps go to the MyAdapterListener given
 * to the constructor, together with the adapter position of the tapped row.
 */
package com.mobile.psi.psipedidos3.moduloPedidos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;

import java.util.List;

public class ListaPromocaoAdapter extends RecyclerView.Adapter<ListaPromocaoAdapter.ViewHolderPRO> {

    private final Context context;
    private  String unidadeProduto;
    /**
     * Held by reference as received, with no copy made here, so the caller's later changes to the
     * list appear once the RecyclerView is notified of them.
     */
    private final List<PedidosPOJO> LISTA;
    private final ListaPromocaoAdapter.MyAdapterListener onClickListener;

    // ###### INICIO VIEW HOLDER ########
    class ViewHolderPRO extends RecyclerView.ViewHolder {

        private final CardView cardView;
        TextView controle, descricao, unidade01, unidade02, quantidade, valor;


        public ViewHolderPRO(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.cardviewListaPromocao);
            controle = itemView.findViewById(R.id.listaPromocao_Controle);
            descricao = itemView.findViewById(R.id.listaPromocao_Descricao);
            unidade01 = itemView.findViewById(R.id.listaPromocao_Unidade01);
            unidade02 = itemView.findViewById(R.id.listaPromocao_Unidade02);
            quantidade = itemView.findViewById(R.id.listaPromocao_Quantidade);
            valor = itemView.findViewById(R.id.listaPromocao_Preco);


            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAbsoluteAdapterPosition returns RecyclerView.NO_POSITION (-1) when the
                    // holder has no current position, and that value reaches the listener
                    // unchanged.
                    onClickListener.cliqueCardview(v, getAbsoluteAdapterPosition());
                }
            });

        }
    }
    // ###### FIM VIEW HOLDER ########




    // #### INICIO ONCREATEVIEWHOLDER ####
    @Override
    public ViewHolderPRO onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lista_promocoes, parent, false);

        return new ViewHolderPRO(v);
    }
    // #### FIM ONCREATEVIEWHOLDER ####



    // #### INICIO ONBINDVIEWHOLDER ####
    @Override
    public void onBindViewHolder(ViewHolderPRO holder, int position) {

        // Even positions get cinzaBotaoSistema and odd ones get azulFundoCentral, so positions 0
        // and 2 share one colour and position 1 gets the other. Both branches set a colour because
        // holders are recycled and would otherwise keep the colour of the row they showed before.
        if (holder.getAbsoluteAdapterPosition() % 2 == 0) {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cinzaBotaoSistema));
        }else {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.azulFundoCentral));
        }

        PedidosPOJO listaPromo = LISTA.get(position);

        holder.controle.setText(listaPromo.getmCampo1());
        holder.descricao.setText(listaPromo.getmCampo2());
        holder.quantidade.setText(listaPromo.getmCampo3());
        holder.valor.setText(listaPromo.getmCampo4());
        // Both unit labels show the same constructor value on every row, not anything taken from
        // the item.
        holder.unidade01.setText(unidadeProduto);
        holder.unidade02.setText(unidadeProduto);

    }
    // #### FIM ONBINDVIEWHOLDER ####



    // #### INICIO GETITEMCOUNT ####
    @Override
    public int getItemCount() {
        return LISTA.size();
    }
    // #### FIM GETITEMCOUNT ####




    // ###### INICIO INTERFACE ########
    public interface MyAdapterListener {
        void cliqueCardview(View v, int position);
    }
    // ###### FIM INTERFACE ########





    // #### INICIO CONSTRUTOR  ####
    public ListaPromocaoAdapter(List<PedidosPOJO> pedidosPOJOS, Context context, String UNidadeProduto, ListaPromocaoAdapter.MyAdapterListener myAdapterListener) {
        LISTA = pedidosPOJOS;
        this.context = context;
        unidadeProduto = UNidadeProduto;
        onClickListener = myAdapterListener;
    }
    // #### FIM CONSTRUTOR ####



}
