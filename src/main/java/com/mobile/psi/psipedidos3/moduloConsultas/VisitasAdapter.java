/*
 * Binds the shared list of visit items to RecyclerView cards, one card per item, each showing
 * client, collaborator and date on alternating background colours. The adapter reads the list it
 * was given directly, so the activity adds and clears items in that list and then notifies the
 * adapter. Card taps are passed, with the item's position, to the listener supplied at
 * construction.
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
import com.mobile.psi.psipedidos3.moduloClientes.ClientesPOJO;

import java.util.List;

public class VisitasAdapter extends RecyclerView.Adapter<VisitasAdapter.ViewHolderVis> {
    /**
     * The same list instance that Visitas fills; its size and contents are read live on every bind
     * and count.
     */
    private final List<ClientesPOJO> CLASSE;
    private final Context context;
    private final VisitasAdapter.MyAdapterListenerVisitas onClickListener;

    //construtor da classe
    public VisitasAdapter(List<ClientesPOJO> pedidosPOJOS, Context context, MyAdapterListenerVisitas listener){
        this.CLASSE = pedidosPOJOS;
        this.context = context;
        this.onClickListener = listener;
    }

    public interface MyAdapterListenerVisitas {
        void cliqueCardview(View v, int position);
    }

    @NonNull
    @Override
    public VisitasAdapter.ViewHolderVis onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_visitas, parent, false);
        return new ViewHolderVis(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VisitasAdapter.ViewHolderVis holder, int position) {
        //cor dos itens da lista de intercalado
        if (holder.getAbsoluteAdapterPosition() % 2 == 0) {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cinzaBotaoSistema));
        } else {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.azulFundoCentral));
        }

        //instanciar o objeto
        ClientesPOJO visita = CLASSE.get(position);

        //definir cliente, colaborador e data
        holder.cadastro.setText(visita.getmCampo1());
        holder.colaborador.setText(visita.getmCampo2());
        holder.data.setText(visita.getmCampo3());
    }

    @Override
    public int getItemCount() {
        return CLASSE.size();
    }

    //Elementos que preechem nosso item da lista
    class ViewHolderVis extends RecyclerView.ViewHolder {
        TextView cadastro,data,colaborador;
        private final CardView cardView; //card da tela principal

        public ViewHolderVis(View itemView) {
            super(itemView);

            //Instancia os campos do item
            this.cardView = itemView.findViewById(R.id.itemVisitasCardview);
            this.cadastro = itemView.findViewById(R.id.listaVisitas_Cliente);
            this.data = itemView.findViewById(R.id.listaVisitas_Data);
            this.colaborador = itemView.findViewById(R.id.listaVisitas_Colaborador);

            this.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at the time of the click, so it reflects rows inserted
                    // after this holder was bound. It can be RecyclerView.NO_POSITION if the item
                    // is no longer in the adapter.
                    onClickListener.cliqueCardview(v, getAbsoluteAdapterPosition());
                }
            });
        }
    }
}
