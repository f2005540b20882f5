/*
 * Binds a caller-owned list of ContatoPOJO contacts to lista_contato cards, showing name, role,
 * email, two phones and a note. Card colours alternate by absolute adapter position, and a tap on
 * a card reports that position to the caller's listener. The list is read by reference, so the
 * caller changes it and then notifies the adapter.
 */
package com.mobile.psi.psipedidos3.moduloClientes.fragmentos_ModuloClientes;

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

import java.util.List;

public class ContatoAdapter extends RecyclerView.Adapter<ContatoAdapter.ViewHolderCNT> {

    private final Context context;
    /**
     * The caller's list, read directly by getItemCount and onBindViewHolder; the adapter never
     * changes it.
     */
    private final List<ContatoPOJO> CONTATO;

    /**
     * Receives card taps; it is called from each holder's click listener.
     */
    private final MyAdapterListener onClickListener;


    public ContatoAdapter(Context context, List<ContatoPOJO> contato, MyAdapterListener onClickListener) {
        this.context = context;
        this.CONTATO = contato;
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public ViewHolderCNT onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View v = layoutInflater.inflate(R.layout.lista_contato,parent,false);
        return new ViewHolderCNT(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderCNT holder, int position) {

        // Parity of the absolute position chooses the colour: even positions are grey and odd ones
        // are blue, so neighbouring cards differ.
        if (holder.getAbsoluteAdapterPosition() % 2 == 0) {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cinzaBotaoSistema));
        } else {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.azulFundoCentral));
        }

        // The bound row comes from the position argument; the sequence field is not shown on the
        // card.
        ContatoPOJO cnt = CONTATO.get(position);

        holder.nome.setText(cnt.getmNome());
        holder.funcao.setText(cnt.getmFuncao());
        holder.email.setText(cnt.getmEmail());
        holder.fone01.setText(cnt.getmFone01());
        holder.fone02.setText(cnt.getmFone02());
        holder.observacao.setText(cnt.getmObservacao());


    }

    @Override
    public int getItemCount() {
        // The card count follows the current size of the caller's list.
        return CONTATO.size();
    }

    /**
     * Implemented by the owner to react to a tapped contact by its position.
     */
    public interface MyAdapterListener {
        void cliqueCardview(View v, int position);
    }

    class ViewHolderCNT extends RecyclerView.ViewHolder{

        private final CardView cardView;
        TextView nome;
        TextView funcao;
        TextView email;
        TextView fone01;
        TextView fone02;
        TextView observacao;


        public ViewHolderCNT(@NonNull View itemView) {
            super(itemView);
            // Each view is looked up once when the holder is created; binding only sets text and
            // colour.
            cardView = itemView.findViewById(R.id.listaContatoCardview);
            nome = itemView.findViewById(R.id.listaCont_Nome);
            funcao = itemView.findViewById(R.id.listaCont_Funcao);
            email = itemView.findViewById(R.id.listaCont_Email);
            fone01 = itemView.findViewById(R.id.listaCont_Fone01);
            fone02 = itemView.findViewById(R.id.listaCont_Fone02);
            observacao = itemView.findViewById(R.id.listaCont_Observacao);

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the absolute position at tap time, which is NO_POSITION (-1) for a
                    // holder that is not bound to a current row.
                    onClickListener.cliqueCardview(v,getAbsoluteAdapterPosition());
                }
            });
        }
    }
}
