/*
 * Displays AndPOJO rows as cards and forwards card taps to a listener supplied by the activity. It
 * reads directly from the list it was given, so rows the caller appends show up once the caller
 * notifies the insertion. Each card shows the four fields as text and alternates its background
 * color by position.
 */
package com.mobile.psi.psipedidos3.moduloVendedorInterno.moduloConstrucao;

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

public class AndamentoConstrucaoAdapter extends RecyclerView.Adapter <AndamentoConstrucaoAdapter.ViewHolderAC> {

    private final Context context;
    /**
     * Held by reference, not copied; the activity's loading task adds rows to this same list.
     */
    private final List <AndPOJO> LISTA;
    private final MyAdapterListenerAndamento onClickListener;

    /**
     * Implemented by the owner to react to a tap; it receives the clicked card view and that
     * card's adapter position.
     */
    public interface MyAdapterListenerAndamento {
        void cliqueCardview(View v , int position);
    }

    public AndamentoConstrucaoAdapter(Context context, List <AndPOJO> andPOJOS, MyAdapterListenerAndamento onClickListener) {
        this.context = context;
        LISTA = andPOJOS;
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public ViewHolderAC onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_andamento_construcoes, parent, false);
        return new ViewHolderAC(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderAC holder, int position) {

        // Even positions (0, 2, ...) get cinzaBotaoSistema and odd ones (1, 3, ...)
        // azulFundoCentral, giving alternating card colors.
        if (holder.getAbsoluteAdapterPosition() % 2 == 0) {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context,R.color.cinzaBotaoSistema));
        } else {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context,R.color.azulFundoCentral));
        }


        AndPOJO reqAtual = LISTA.get(position);
        holder.acControle.setText(reqAtual.getmControle());
        holder.acControleCadastro.setText(reqAtual.getmCdCadastro());
        holder.acNomeCliente.setText(reqAtual.getmNomeCliente());
        holder.acDataRegistro.setText(reqAtual.getmDataRegistro());

    }

    @Override
    public int getItemCount() {
        return LISTA.size();
    }

    class ViewHolderAC extends RecyclerView.ViewHolder{
        private final CardView cardView;
        TextView acControle, acControleCadastro, acNomeCliente, acDataRegistro;

        public ViewHolderAC(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.andamentoC_Cardview);
            acControle = itemView.findViewById(R.id.andamentoC_Controle);
            acControleCadastro = itemView.findViewById(R.id.andamentoC_CadastroControle);
            acNomeCliente = itemView.findViewById(R.id.andamentoC_NomeCliente);
            acDataRegistro= itemView.findViewById(R.id.andamentoC_Data);
            // The listener is set once per holder, and the position is read at click time, so a
            // recycled holder reports the row it currently shows.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.cliqueCardview(v, getAbsoluteAdapterPosition());
                }
            });
        }
    }
}
